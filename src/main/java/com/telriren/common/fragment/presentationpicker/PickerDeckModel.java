package com.telriren.common.fragment.presentationpicker;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.common.model.infra.ObservableModel;

/**
 * This is the {@link ObservableModel} that tracks which deck was selected, as well as
 * the index of the slide being previewed in that deck.
 *
 */
public class PickerDeckModel extends ObservableModel {
  
  private int mSelectedIndex;
  private DeckDatamodel mDeckDatamodel;
  
  public String getDeckName() {
    // Before a deck is set, this model reports an empty name, zero slides and a null slide.
    return mDeckDatamodel != null ? mDeckDatamodel.name : "";
  }

  public int getNumSlides() {
    return mDeckDatamodel != null ? mDeckDatamodel.slides.length : 0;
  }

  public int getSelectedIndex() {
    return mSelectedIndex;
  }

  /**
   * index is not range-checked. It must be below getNumSlides().
   */
  public SlideDatamodel getSlideAt(int index) {
    return mDeckDatamodel != null ? mDeckDatamodel.slides[index] : null;
  }
  
  /**
   * Returns the 1-based position of the specified position.
   */
  public int getSlideIndexForPosition(int position) {
    return position + 1;
  }
  
  public void setDeckDatamodel(DeckDatamodel dmData) {
    mDeckDatamodel = dmData;
    // Switching decks restarts at the first slide, then observers are told.
    mSelectedIndex = 0; // after actually setting the datamodel, reset.
    notifyObservers();
  }

  /**
   * Changing the selection does not notify observers.
   */
  public void setSelectedIndex(int selectedIndex) {
    if (mSelectedIndex == selectedIndex) return;
    
    mSelectedIndex = selectedIndex;
  }

}
