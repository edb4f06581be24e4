/*
 * Serves an offline deck's slides by reading text files from the app's assets, one file per slide.
 * The slide paths are fixed when the model is built, either from a deck's name and slide codes or
 * from a given array. Each getSlide call opens the file through Registry.sApp, joins all its lines
 * and escapes double quotes.
 */
package com.telriren.common.model.presentation.deck;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.common.appstate.Registry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Model reading the slides of an offline deck from the app's assets
 */
public class OfflineAssetsDeckModel extends DeckModel {

    private final int mNumSlides;
    private final String[] mSlidePointers;
    private final String mDeckVid;
    private final String mDeckName;


    public OfflineAssetsDeckModel(DeckDatamodel deck){
        mNumSlides = deck.slides.length;
        mSlidePointers = new String[mNumSlides];
        mDeckName = deck.name;
        mDeckVid = deck.vid;
        for (int i = 0; i < mNumSlides; i++) {
            // Slide paths are built from the deck name and slide code, e.g. name "Intro" and code
            // "a1" give "decks/Intro/a1.xml".
            mSlidePointers[i] = "decks/" + mDeckName + "/" + deck.slides[i].code + ".xml";
        }
    }

    /**
     * Uses the given path array as is and sets the vid to "unknown".
     */
    public OfflineAssetsDeckModel(String[] slidePointers, String name){
        mSlidePointers = slidePointers;
        mDeckName = name;
        mDeckVid = "unknown";
        mNumSlides = mSlidePointers.length;
    }

    @Override
    public String getDeckName() {
        return mDeckName;
    }

    @Override
    public String getDeckVid() {
        return mDeckVid;
    }

    @Override
    public int getNumSlides() {
        return mNumSlides;
    }

    @Override
    public String getSlide(int index) {

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder everything = new StringBuilder();
        // An index outside 0 to getNumSlides()-1 throws here, before the try, instead of yielding
        // an empty string.
        String filename = mSlidePointers[index];
        InputStream inputStream = null;

        try{
            inputStream = Registry.sApp.getAssets().open(filename);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            // readLine drops line breaks, so lines are joined with no separator, e.g. "<a>" and
            // "<b>" give "<a><b>".
            while( (line = bufferedReader.readLine()) != null ) {
                everything.append(line);
            }
            bufferedReader.close();
        } catch(Exception e){
            e.printStackTrace();
            // Any failure while opening or reading the asset gives an empty slide.
            return "";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e){

            }
        }

        // only double quotes are escaped
        String note = everything.toString();
        // Only double quotes are escaped and backslashes are left alone, e.g. say "hi" becomes say
        // \"hi\".
        note = note.replace("\"", "\\\"");
        return note;
    }
}
