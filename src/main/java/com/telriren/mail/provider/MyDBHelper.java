/*
 * Wraps the main email SQLite database (EmailProvider.db, opened through DBHelper.DatabaseHelper)
 * and a separate body database in one lazily created helper object. It offers read and write
 * helpers over the account, mailbox, message, body, host-auth, contact and presentation tables.
 * Static helpers get the shared handle through getInstance().getDatabase(context) on each call,
 * while the instance helpers read the mDatabase field directly, so an opening call must already
 * have run on that same instance. Cursor rows become model objects by column position, then the
 * cursor is closed and the database left open for reuse. Most list queries return null rather than
 * an empty list when nothing matches, and inserts use replace so a row with an existing primary
 * key is overwritten. Static synchronized methods lock the class and instance synchronized methods
 * lock the helper object, so the two groups do not exclude each other.
 */
package com.telriren.mail.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.provider.DBHelper;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.provider.SDContacts.Address;
import com.telriren.mail.provider.SDContacts.EasBusiness;
import com.telriren.mail.provider.SDContacts.EasPersonal;
import com.telriren.mail.provider.SDContacts.EmailRow;
import com.telriren.mail.provider.SDContacts.ImRow;
import com.telriren.mail.provider.SDContacts.PhoneRow;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MyDBHelper {
    /**
     * Table names used in the queries below. SQLite compares table names without regard to case,
     * so this "Account" and the lower-case "message" constant name the same tables as any other
     * spelling of those names used in this class.
     */
    public static final String TABLE_ACCOUNT = "Account";
    public static final String TABLE_MAILBOX = "Mailbox";
    /**
     * Lower-case spelling of the message table; the message list queries pass the literal
     * "Message" instead, and SQLite resolves both to the same table.
     */
    public static final String TABLE_MESSAGE = "message";
    /**
     * Contact rows written by insert_SDContacts0 and read back by query_SDContacts,
     * query_SDContacts_simple, queryContacts and the query_SDContactBy* helpers.
     */
    public static final String TABLE_CONTACTS = "SdContacts";
    public static final String TABLE_HOSTAUTH = "HostAuth";
    /**
     * The Body table lives in the body database file. queryMessageBody reads it on that file's own
     * handle, while queryDatabase_messagebody names it without a schema on the main handle, where
     * SQLite looks in main and temp first and then in attached databases such as BodyDatabase.
     */
    public static final String TABLE_BODY = "Body";
    /**
     * Presentation decks cached from a remote list; createCSPresentationsTable builds it, and
     * insertCSPresentationsList, clearCSPresentationsList and the two queryCSPresentationsList*
     * readers use it.
     */
    public static final String TABLE_PRESENTATIONS = "CS_Presentations";

    /**
     * Filter selectors for query_SDContacts. The local case matches account_key = '0' and the
     * except-local case matches account_key != '0'; any other value falls back to returning every
     * contact, like TYPE_QUERY_ALL_CONTACTS.
     */
    public static final int TYPE_QUERY_ALL_CONTACTS = 0;
    public static final int TYPE_QUERY_LOCAL_CONTACTS = 1;
    public static final int TYPE_QUERY_EXCEPT_LOCAL_CONTACTS = 2;

    /**
     * Main database handle, opened once by getDatabase and kept open for the life of this helper;
     * no method here closes it. The instance query methods read it without a null check, so it
     * must have been opened first.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Handle on EmailProviderBody.db, opened once by getBodyDatabase; opening it also attaches the
     * same file to mDatabase under the name BodyDatabase.
     */
    private SQLiteDatabase mBodyDatabase;

    /**
     * Process-wide helper shared by every static method; created on first getInstance call and
     * replaceable through setInstance.
     */
    private static MyDBHelper sInstance = null;

    /**
     * Private so that instances only come from getInstance, which keeps every static helper on the
     * same cached handles.
     */
    private MyDBHelper() {

    }

    /**
     * Opens the body database on first call and returns the cached handle afterwards. Because this
     * method and getDatabase both lock the same instance, the nested getDatabase call re-enters
     * the lock it already holds instead of blocking.
     */
    public synchronized SQLiteDatabase getBodyDatabase(Context context) {
        // Always return the body database
        if (mBodyDatabase == null) {
            DBHelper.BodyDatabaseHelper bodyhelper = new DBHelper.BodyDatabaseHelper(context,
                    "EmailProviderBody.db");

            // getWritableDatabase creates the file or runs the helper's upgrade steps as needed
            // before returning a writable handle.
            mBodyDatabase = bodyhelper.getWritableDatabase();
            String bodyFileName = mBodyDatabase.getPath();
            // Attaches the body file to the main connection so SQL on the main handle can reach
            // the body tables as BodyDatabase.<table>. getDatabase opens the main file first if
            // needed. The attach sits inside the null guard, so it runs once per helper instance;
            // a second ATTACH under the same schema name would be rejected by SQLite.
            getDatabase(context).execSQL("attach \"" + bodyFileName + "\" as BodyDatabase");
        }
        return mBodyDatabase;
    }

    /**
     * Lazily opens EmailProvider.db and caches the handle; later calls return the same object, so
     * all callers share one connection and its attached databases.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        // Always return the database, creating it if necessary.
        if (mDatabase == null) {
            DBHelper.DatabaseHelper helper = new DBHelper.DatabaseHelper(context,
                    "EmailProvider.db");
            // Only the opened SQLiteDatabase is kept; the DatabaseHelper itself is not stored, so
            // later opens never go through it again.
            mDatabase = helper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Convenience entry for callers that only need the shared main handle; it takes the class lock
     * here and the instance lock inside getDatabase, in that order.
     */
    public synchronized static SQLiteDatabase getSQLiteDatabase(Context context) {
        return getInstance().getDatabase(context);
    }

    /**
     * Get a instance of MyDBHelper
     */
    public synchronized static MyDBHelper getInstance() {
        // Lazy creation under the class lock, so two threads calling at once still end up with one
        // helper and one set of cached handles.
        if (sInstance == null)
            sInstance = new MyDBHelper();
        return sInstance;
    }

    /**
     * Replaces the shared helper, for tests. Handles cached on the old instance stay with it;
     * static helpers called afterwards use the new instance and open its own database on first
     * use.
     */
    @VisibleForTesting
    public synchronized static void setInstance(MyDBHelper helper) {
        sInstance = helper;
    }

    /**
     * Every query path ends here. A null cursor is allowed, which is how clearCSPresentationsList,
     * insertCSPresentationsList and insert_SDContacts0 call it after writes that produce no
     * cursor.
     */
    private static void closeDB(Cursor list, SQLiteDatabase sDatabase2) {
        // Only the cursor is closed; the shared database stays open.
        if (list != null) {
            list.close();
        }
    }

    /**
     * Create table CS_Presentations
     * 
     * @param db
     */
    public synchronized static void createCSPresentationsTable(SQLiteDatabase db) {
        // Builds the DDL for the presentation cache. The caller supplies the database, so this
        // works inside a helper's onCreate or onUpgrade where the shared handle is not yet
        // available.
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists " + TABLE_PRESENTATIONS);
        // vid is the primary key, which is what lets insertCSPresentationsList use replace: a deck
        // arriving again with the same vid overwrites its old row rather than adding a second one.
        sb.append(" (name text, vid text primary key, numslides integer, section_name text);");

        // "if not exists" makes the call idempotent, so running it on a database that already has
        // the table changes nothing.
        db.execSQL(sb.toString());
    }

    /**
     * Query all of the CS Presentations list data.
     * 
     * @param context
     * @return
     */
    public synchronized static SectionsDatamodel queryCSPresentationsList(Context context) {
        // Reads every cached deck and folds consecutive rows with the same section_name into one
        // SectionDatamodel each. Returns null when the table is empty and a SectionsDatamodel with
        // at least one section otherwise.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        Cursor list = null;
        SectionsDatamodel m = new SectionsDatamodel();
        // No selection and no ORDER BY: rows come back in whatever order SQLite returns them, and
        // the grouping below only merges rows that sit next to each other in that order.
        list = database.query(TABLE_PRESENTATIONS, new String[] {
                "name", "vid", "numslides", "section_name"
        }, null, null, null, null, null);

        // create sectionDatamodel structure.
        // if first section group, just add all items to decksList and
        // section_name is the current name of first item.
        // Comparing first item`s section_name with next item`s section_name,
        // if the same, add to the DeckDatamodel[] list.
        // or two group same section_name have different order in database with
        // another two group, if the section_name of next item is new, new a
        // SectionDatamodel to store decks, or add the first group to
        // SectionDatamodel[].
        // And add this SectionDatamodel to SectionDatamodel[] Like below:
        // SectionDatamodel
        // []{section=SectionDatamodel{name="CS Presentations"
        // decks=DeckDatamodel{num_slides=3.0 vid="658521108"
        // name="Enterprise App Categories"}}}

        if (Integer.valueOf(list.getCount()) > 0) {
            // Guard for the cursor positioning; with a positive count moveToFirst succeeds, and
            // the do/while below then visits each row exactly once.
            if (list.moveToFirst()) {
                SectionDatamodel[] secDmlist = new SectionDatamodel[] {};
                // Placeholder empty array so m.sections is set from here on; it is replaced with
                // the real groups once the loop finishes.
                m.sections = secDmlist;
                // Tracks the section name of the group being collected; decksList holds the decks
                // of that open group until a different name closes it.
                String current_section_name = "";
                String new_section_name = "";
                DeckDatamodel deckDatamodel = null;
                ArrayList<DeckDatamodel> decksList = new ArrayList<DeckDatamodel>();// store
                                                                                    // multiple
                // decks.
                ArrayList<SectionDatamodel> secDmlist1 = new ArrayList<SectionDatamodel>();// store
                                                                                           // multiple
                // SectionDatamodel
                // array, each
                // sectionDatamodel
                // includes section
                // name and
                // multiple decks.

                do {
                    // A fresh deck object per row, since decksList keeps references and reusing
                    // one object would make every entry show the last row.
                    deckDatamodel = new DeckDatamodel();
                    deckDatamodel.name = list.getString(0);
                    deckDatamodel.vid = list.getString(1);
                    // numslides is stored as an integer column and read with getInt into the
                    // deck's num_slides field.
                    deckDatamodel.num_slides = list.getInt(2);
                    new_section_name = list.getString(3);
                    // A name change closes the open group. Example with rows A(s1), B(s1), C(s2),
                    // D(s1): A starts s1, B joins it, C flushes s1[A,B] and starts s2, D flushes
                    // s2[C] and starts a new s1, and the final flush adds s1[D]. The result is
                    // three sections, with s1 appearing twice.
                    if (!current_section_name.equals(new_section_name)) {
                        // create new SectionDatamodel and add it to
                        // secDmlist1: different sectionDatamodel
                        // with different decks items.
                        if (decksList.size() > 0) {
                            // Only reached when decksList is non-empty, so the flushed section
                            // always carries at least one deck and the name of the group that just
                            // ended.
                            SectionDatamodel secDm = new SectionDatamodel();
                            DeckDatamodel[] decks = decksList
                                    .toArray(new DeckDatamodel[decksList.size()]);
                            secDm.decks = decks;
                            secDm.name = current_section_name;
                            secDmlist1.add(secDm);
                        }
                        // Clearing is safe because the flushed section already copied the decks
                        // into its own array through toArray.
                        decksList.clear(); // clear decklist for new sectionname
                                           // deckitems
                        decksList.add(deckDatamodel);// add the first deckitem to
                                                     // decklist
                        current_section_name = new_section_name;// update new
                                                                // section name
                    } else {
                        // add items to decksList; no need add
                        // current_section_name for the first item since the
                        // same as above sentence;
                        // just add deckdata to decklist for next items
                        decksList.add(deckDatamodel);
                    }

                    // Drops the local reference only; the deck object stays reachable through
                    // decksList.
                    deckDatamodel = null;

                } while (list.moveToNext());

                // add the last sectionDatamodel to SectionDatamodel
                SectionDatamodel secDm = new SectionDatamodel();
                // Flushes the group still open when the rows run out. The loop ran at least once,
                // so decksList holds at least one deck here and the last section is never empty.
                DeckDatamodel[] decks = decksList.toArray(new DeckDatamodel[decksList.size()]);
                secDm.decks = decks;
                // After the loop new_section_name holds the last row's name, which by then also
                // equals current_section_name, so the last group gets its own name.
                secDm.name = new_section_name;
                secDmlist1.add(secDm);
                // set SectionDatamodel[] to SectionsDatamodel
                SectionDatamodel[] secDmArray = secDmlist1
                        .toArray(new SectionDatamodel[secDmlist1.size()]);
                // Overwrites the placeholder with the groups in the order they were closed, which
                // follows the cursor order.
                m.sections = secDmArray;
            }
            // Rows existed, so the built model is returned; closeDB only closes the cursor.
            closeDB(list, database);
            return m;
        }

        // Empty table: the cursor is closed and null is returned instead of an empty
        // SectionsDatamodel, so callers must check for null.
        closeDB(list, database);
        return null;
    }

    /**
     * Query cs presentationslist from keyword
     * 
     * @param context
     * @param keyword
     * @return
     */
    public synchronized static SectionsDatamodel queryCSPresentationsListFromKeyword(
            Context context, String keyword) {
        // Same grouping as queryCSPresentationsList, limited to decks whose name contains the
        // keyword. Returns null when nothing matches.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        Cursor list = null;
        SectionsDatamodel m = new SectionsDatamodel();
        // The keyword is bound inside %...% so it matches anywhere in the name; SQLite LIKE
        // ignores case for ASCII letters, and any % or _ inside the keyword act as wildcards.
        // Example: keyword "app" matches "Enterprise App Categories".
        list = database.query(TABLE_PRESENTATIONS, new String[] {
                "name", "vid", "numslides", "section_name"
        }, "name LIKE ?",
                new String[] {
                    "%" + keyword + "%"
                }, null, null, null);
        // create sectionDatamodel structure.
        // if first section group, just add all items to decksList and
        // section_name is the current name of first item.
        // Comparing first item`s section_name with next item`s section_name,
        // if the same, add to the DeckDatamodel[] list.
        // or two group same section_name have different order in database with
        // another two group, if the section_name of next item is new, new a
        // SectionDatamodel to store decks, or add the first group to
        // SectionDatamodel[].
        // And add this SectionDatamodel to SectionDatamodel[] Like below:
        // SectionDatamodel
        // []{section=SectionDatamodel{name="CS Presentations"
        // decks=DeckDatamodel{num_slides=3.0 vid="658521108"
        // name="Enterprise App Categories"}}}

        if (Integer.valueOf(list.getCount()) > 0) {
            // From here the steps match queryCSPresentationsList line for line: consecutive rows
            // with equal section_name share one SectionDatamodel, and a name change closes the
            // open group.
            if (list.moveToFirst()) {
                SectionDatamodel[] secDmlist = new SectionDatamodel[] {};
                m.sections = secDmlist;
                String current_section_name = "";
                String new_section_name = "";
                DeckDatamodel deckDatamodel = null;
                ArrayList<DeckDatamodel> decksList = new ArrayList<DeckDatamodel>();// store
                                                                                    // multiple
                // decks.
                ArrayList<SectionDatamodel> secDmlist1 = new ArrayList<SectionDatamodel>();// store
                                                                                           // multiple
                // SectionDatamodel
                // array, each
                // sectionDatamodel
                // includes section
                // name and
                // multiple decks.

                do {
                    deckDatamodel = new DeckDatamodel();
                    deckDatamodel.name = list.getString(0);
                    deckDatamodel.vid = list.getString(1);
                    deckDatamodel.num_slides = list.getInt(2);
                    new_section_name = list.getString(3);
                    // Group boundary, the same rule as in the unfiltered reader: rows s1, s2, s1
                    // in cursor order give three sections even though two of them share a name.
                    if (!current_section_name.equals(new_section_name)) {
                        // create new SectionDatamodel and add it to
                        // secDmlist1: different sectionDatamodel
                        // with different decks items.
                        if (decksList.size() > 0) {
                            SectionDatamodel secDm = new SectionDatamodel();
                            DeckDatamodel[] decks = decksList
                                    .toArray(new DeckDatamodel[decksList.size()]);
                            secDm.decks = decks;
                            secDm.name = current_section_name;
                            secDmlist1.add(secDm);
                        }
                        decksList.clear(); // clear decklist for new sectionname
                                           // deckitems
                        decksList.add(deckDatamodel);// add the first deckitem to
                                                     // decklist
                        current_section_name = new_section_name;// update new
                                                                // section name
                    } else {
                        // add items to decksList; no need add
                        // current_section_name for the first item since the
                        // same as above sentence;
                        // just add deckdata to decklist for next items
                        decksList.add(deckDatamodel);
                    }

                    deckDatamodel = null;

                } while (list.moveToNext());

                // add the last sectionDatamodel to SectionDatamodel
                SectionDatamodel secDm = new SectionDatamodel();
                // Final flush of the open group; the loop ran at least once, so this section
                // always has at least one deck.
                DeckDatamodel[] decks = decksList.toArray(new DeckDatamodel[decksList.size()]);
                secDm.decks = decks;
                secDm.name = new_section_name;
                secDmlist1.add(secDm);
                // set SectionDatamodel[] to SectionsDatamodel
                SectionDatamodel[] secDmArray = secDmlist1
                        .toArray(new SectionDatamodel[secDmlist1.size()]);
                // Replaces the empty placeholder array with the collected sections in cursor
                // order.
                m.sections = secDmArray;
            }
            closeDB(list, database);
            return m;
        }

        // No deck name contained the keyword, so null is returned instead of an empty model.
        closeDB(list, database);
        return null;
    }

    /**
     * Delete all rows of table CS_Presentations.
     * 
     * @param context
     */
    public synchronized static void clearCSPresentationsList(Context context) {
        // Deletes every row (a null where clause) of the presentation cache on the shared handle;
        // insertCSPresentationsList can then refill it.
        SQLiteDatabase db = MyDBHelper.getSQLiteDatabase(context);
        db.delete(TABLE_PRESENTATIONS, null, null);
        // A null cursor makes closeDB do nothing; the shared database stays open for the other
        // helpers.
        closeDB(null, db);
    }

    /**
     * Insert query result from restAPI to table CS_Presentations.
     * 
     * @param context
     * @param data
     */
    public synchronized static boolean insertCSPresentationsList(Context context,
            SectionsDatamodel data) {
        // Writes every deck of every section as one row, carrying the section's name. A section's
        // name is only stored on its decks, so a section without decks leaves no trace in the
        // table.
        String section_name = "";
        String name = "";
        String VID = "";
        int numslides = 0;

        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        // Holds the row id returned by the most recent replace; 0 means no replace ran at all.
        long result = 0;
        // A null model or null sections array skips all writes, and the method then returns false.
        if (data != null && data.sections != null) {

            for (int i = 0; i < data.sections.length; i++) { // sections

                DeckDatamodel[] decks = data.sections[i].decks;
                // Sections with an empty decks array are skipped; the decks array itself is
                // dereferenced, so each section must carry a non-null array.
                if (decks.length > 0) {
                    section_name = data.sections[i].name;
                    for (int j = 0; j < decks.length; j++) { // decks
                        name = decks[j].name;
                        VID = decks[j].vid;
                        numslides = decks[j].num_slides;
                        ContentValues values = new ContentValues();
                        values.put("name", name);
                        values.put("vid", VID);
                        values.put("numslides", numslides);
                        values.put("section_name", section_name);
                        // Insert or replace method: vid is the primary key, so
                        // a row with the same vid is replaced with the new
                        // data.
                        result = db.replace(TABLE_PRESENTATIONS, null, values);
                    }
                }
            }
        }
        closeDB(null, db);
        // Reflects only the last replace: replace returns the row id, or -1 on failure. Example:
        // three decks where the last replace returns -1 give false even if the first two
        // succeeded; no decks at all leave result at 0 and also give false.
        return result > 0;
    }

    /**
     * Get message list from mailbox with given key Word and accountName
     * 
     * @param context
     * @param keyword
     * @param account
     * @return
     */
    public synchronized static List<MailListItem> queryDatabase_message(Context context,
            MessageListContext mailboxId, String keyword, String account, int receiverholder) {

        // Keyword search inside one mailbox: combines the list selection for the context's account
        // and mailbox with a contains-match over eight text columns, newest first. Returns null
        // when the keyword is null or empty or nothing matches.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        Cursor list = null;

        // The positions noted here are the indexes read back with getInt, getLong and getString
        // below, so a column added or moved must be matched in the reads.
        String[] projection = new String[] {
                "_id", // 0
                "displayName", // 1
                "timeStamp", // 2
                "subject", // 3
                "flagRead", // 4
                "flagFavorite", // 5
                "flagAttachment", // 6
                "mailboxKey", // 7
                "accountKey", // 8
                "fromList", // 9
                "snippet", // 10
        };
        // The base selection comes from EmailContent.Message for the MessageListContext's account
        // id and mailbox id; the keyword filter is then appended with AND, so both must hold.
        String where = EmailContent.Message.buildMessageListSelection(context,
                mailboxId.mAccountId, mailboxId.getMailboxId());
        // Without a keyword no query runs and the method falls straight through to return null.
        if (keyword != null && !keyword.isEmpty()) {
            where += " AND (displayName LIKE ? OR subject LIKE ? OR fromList LIKE ? OR toList LIKE ?"
                    + " OR ccList LIKE ? OR bccList LIKE ? OR replyToList LIKE ? OR snippet LIKE ? )";

            // The appended clause has eight placeholders, so exactly eight copies of "%keyword%"
            // are bound, in the order displayName, subject, fromList, toList, ccList, bccList,
            // replyToList, snippet. Adding a column to the clause needs one more bound copy.
            list = database.query("Message", projection, where, new String[] {
                    "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword
                            + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%",
                    "%" + keyword + "%"
            }, null, null, "timeStamp desc");

            // No match returns null rather than an empty list.
            if (Integer.valueOf(list.getCount()) <= 0) {
                closeDB(list, database);
                return null;
            }

            List<MailListItem> returnList = new ArrayList<MailListItem>();
            MailListItem listitem = null;
            // Each row becomes a MailListItem built with the caller's context; record id, mailbox
            // key and account key go through getInt, while the timestamp goes through getLong.
            if (list.moveToFirst()) {
                do {
                    listitem = new MailListItem(context);
                    listitem.setRecordId(list.getInt(0));
                    listitem.setDisplayName(list.getString(1));
                    listitem.setTimestamp(list.getLong(2));
                    listitem.setSubject(list.getString(3));
                    listitem.setFlagRead(list.getInt(4));
                    listitem.setFlagFavorite(list.getInt(5));
                    listitem.setFlagAttachment(list.getInt(6));
                    listitem.setMailboxKey(list.getInt(7));
                    listitem.setAccountKey(list.getInt(8));
                    listitem.setFromList(list.getString(9));
                    listitem.setSnippet(list.getString(10));
                    returnList.add(listitem);
                } while (list.moveToNext());

            }
            closeDB(list, database);
            return returnList;

        }

        // Reached only when the keyword is null or empty.
        return null;
    }

    /**
     * Get message list of the given mailbox, newest first.
     * 
     * @param context
     * @param mailboxKey
     * @return
     */
    public synchronized static List<MailListItem> getMessageList(Context context, long mailboxKey,
            String email, int write_body) {
        // Lists the messages of one mailbox, newest first, carrying only the record id and
        // favorite flag of each. Returns null for a mailbox with no messages.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        // The mailbox key is bound as its decimal text; SQLite's column affinity compares it
        // against the stored value.
        Cursor list = database.query("Message", new String[] {
                "_id", "flagFavorite"
        }, "mailboxKey=?", new String[] {
                "" + mailboxKey
        }, null, null, "timeStamp desc");

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, database);
            return null;
        }

        List<MailListItem> returnList = new ArrayList<MailListItem>();
        MailListItem listitem = null;
        if (list.moveToFirst()) {
            do {
                listitem = new MailListItem(context);
                listitem.setRecordId(list.getInt(0));
                // Only _id and flagFavorite are selected, so the other MailListItem fields keep
                // whatever defaults the item's constructor gives them.
                listitem.setFlagFavorite(list.getInt(1));
                returnList.add(listitem);
            } while (list.moveToNext());
        }
        closeDB(list, database);
        return returnList;
    }

    /**
     * Search messages of the given account by keyword.
     * 
     * @param context
     * @param keyword
     * @param accountKey
     * @return
     */
    public synchronized static List<MailListItem> queryDatabase_message_forSearch(Context context,
            String keyword, long accountKey) {
        // Searches one account's messages for a keyword across nine text columns, newest first.
        // Returns null when nothing matches or when the guard below does not let the query run.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        Cursor list = null;

        String[] projection = new String[] {
                "_id", // 0
                "displayName", // 1
                "timeStamp", // 2
                "subject", // 3
                "flagRead", // 4
                "flagFavorite", // 5
                "flagAttachment", // 6
                "mailboxKey", // 7
                "accountKey", // 8
                "fromList", // 9
                "snippet", // 10
        };

        // The query runs when the keyword is empty or the account key is positive. A non-empty
        // keyword with an account key of zero or less skips it and the method returns null.
        if (TextUtils.isEmpty(keyword) || accountKey > 0L) {
            // Ten values are bound: the account key first for accountKey = ?, then nine copies of
            // the contains pattern for subject, toList, bccList, ccList, displayName, fromList,
            // inReplyTo, snippet and threadTopic. The count must match the placeholders one for
            // one.
            list = database.query("Message", projection,
                    "accountKey = ? AND (subject LIKE ? OR toList LIKE ? OR bccList LIKE ?"
                            + " OR ccList LIKE ? OR displayName LIKE ? OR fromList LIKE ?"
                            + " OR inReplyTo LIKE ? OR snippet LIKE ? OR threadTopic LIKE ?)",
                    new String[] {
                            "" + accountKey, "%" + keyword + "%", "%" + keyword + "%",
                            "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%",
                            "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%",
                            "%" + keyword + "%"
                    }, null, null, "timeStamp desc");

            // No matching message gives null, not an empty list.
            if (Integer.valueOf(list.getCount()) <= 0) {
                closeDB(list, database);
                return null;
            }

            List<MailListItem> returnList = new ArrayList<MailListItem>();
            MailListItem listitem = null;
            // Rows map to MailListItem exactly as in queryDatabase_message, using the same
            // eleven-column projection.
            if (list.moveToFirst()) {

                do {
                    listitem = new MailListItem(context);
                    listitem.setRecordId(list.getInt(0));
                    listitem.setDisplayName(list.getString(1));
                    listitem.setTimestamp(list.getLong(2));
                    listitem.setSubject(list.getString(3));
                    listitem.setFlagRead(list.getInt(4));
                    listitem.setFlagFavorite(list.getInt(5));
                    listitem.setFlagAttachment(list.getInt(6));
                    listitem.setMailboxKey(list.getInt(7));
                    listitem.setAccountKey(list.getInt(8));
                    listitem.setFromList(list.getString(9));
                    listitem.setSnippet(list.getString(10));
                    returnList.add(listitem);
                } while (list.moveToNext());

            }
            closeDB(list, database);
            return returnList;

        }

        return null;
    }

    /**
     * Get message list from subject and toAddress.
     * 
     * @param context
     * @param subject
     * @param toAddress
     * @return
     */
    public synchronized static List<MailListItem> queryDatabase_message_by_subject(Context context,
            String subject, String toAddress) {

        // Finds messages whose subject equals the given subject exactly and whose toList contains
        // toAddress, newest first. Returns null for a null or empty subject or when nothing
        // matches.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        Cursor list = null;

        String[] projection = new String[] {
                "_id", // 0
                "displayName", // 1
                "timeStamp", // 2
                "subject", // 3
                "flagRead", // 4
                "flagFavorite", // 5
                "flagAttachment", // 6
                "mailboxKey", // 7
                "accountKey", // 8
                "fromList", // 9
                "snippet", // 10
        };

        if (subject != null && !subject.isEmpty()) {
            // Subject uses = so case and spacing must match exactly, while the address uses LIKE
            // %...% and matches any toList containing it.
            list = database.query("Message", projection,
                    "subject = ? and toList LIKE ?",
                    new String[] {
                            subject, "%" + toAddress + "%"
                    }, null, null, "timeStamp desc");

            // An empty result closes the cursor and gives null.
            if (Integer.valueOf(list.getCount()) <= 0) {
                closeDB(list, database);
                return null;
            }

            List<MailListItem> returnList = new ArrayList<MailListItem>();
            MailListItem listitem = null;
            if (list.moveToFirst()) {

                do {
                    listitem = new MailListItem(context);
                    listitem.setRecordId(list.getInt(0));
                    listitem.setDisplayName(list.getString(1));
                    listitem.setTimestamp(list.getLong(2));
                    listitem.setSubject(list.getString(3));
                    listitem.setFlagRead(list.getInt(4));
                    listitem.setFlagFavorite(list.getInt(5));
                    listitem.setFlagAttachment(list.getInt(6));
                    listitem.setMailboxKey(list.getInt(7));
                    listitem.setAccountKey(list.getInt(8));
                    listitem.setFromList(list.getString(9));
                    listitem.setSnippet(list.getString(10));
                    returnList.add(listitem);
                } while (list.moveToNext());

            }
            closeDB(list, database);
            return returnList;

        }

        // Reached only when the subject is null or empty; no query runs in that case.
        return null;
    }

    /**
     * Get messages whose sender or recipients match the keyword, newest first.
     * 
     * @param context
     * @param keyword
     * @return
     */
    public synchronized static List<MailListItem> queryRelationMail(Context context,
            String keyword, String account, int receiverholder) {
        // Lists messages where the keyword appears in the sender, recipient or display-name
        // columns, newest first. With a null or empty keyword every message is returned. Returns
        // null when the result is empty.
        SQLiteDatabase database = MyDBHelper.getInstance().getDatabase(context);
        Cursor list = null;

        String[] projection = new String[] {
                "_id", // 0
                "displayName", // 1
                "timeStamp", // 2
                "subject", // 3
                "flagRead", // 4
                "flagFavorite", // 5
                "flagAttachment", // 6
                "mailboxKey", // 7
                "accountKey", // 8
                "fromList", // 9
                "snippet", // 10
        };
        // An empty selection string with null arguments adds no WHERE clause to the built query,
        // so the no-keyword case reads the whole Message table.
        String where = "";
        String[] selectionArgs = null;
        if (keyword != null && !keyword.isEmpty()) {
            where = "(displayName LIKE ? OR fromList LIKE ? OR toList LIKE ? OR ccList LIKE ?"
                    + " OR bccList LIKE ? OR replyToList LIKE ? )";
            // Six bound copies match the six LIKE placeholders: displayName, fromList, toList,
            // ccList, bccList and replyToList.
            selectionArgs = new String[] {
                    "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%",
                    "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"
            };
        }
        list = database.query("Message", projection, where, selectionArgs, null, null,
                "timeStamp desc");

        // No rows, either because nothing matched or the table is empty, gives null.
        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, database);
            return null;
        }

        List<MailListItem> returnList = new ArrayList<MailListItem>();
        MailListItem listitem = null;
        if (list.moveToFirst()) {
            do {
                listitem = new MailListItem(context);
                listitem.setRecordId(list.getInt(0));
                listitem.setDisplayName(list.getString(1));
                listitem.setTimestamp(list.getLong(2));
                listitem.setSubject(list.getString(3));
                listitem.setFlagRead(list.getInt(4));
                listitem.setFlagFavorite(list.getInt(5));
                listitem.setFlagAttachment(list.getInt(6));
                listitem.setMailboxKey(list.getInt(7));
                listitem.setAccountKey(list.getInt(8));
                listitem.setFromList(list.getString(9));
                listitem.setSnippet(list.getString(10));
                returnList.add(listitem);
            } while (list.moveToNext());
        }
        closeDB(list, database);
        return returnList;
    }

    /**
     * Account table column names used in selections and projections.
     */
    private static final String KEY_ACCOUNT_DISPLAY_NAME = "displayName";
    private static final String KEY_ACCOUNT_EMAIL_ADDRESS = "emailAddress";

    /**
     * SdContacts column names. The same constants feed the projections of the contact readers and
     * the ContentValues keys in insert_SDContacts0, so renaming one changes both sides together.
     */
    private static final String KEY_SDCONTACTS_LASTNAME = "lastName";
    private static final String KEY_SDCONTACTS_FIRSTNAME = "firstName";
    private static final String KEY_SDCONTACTS_NICKNAME = "nickName";
    private static final String KEY_SDCONTACTS_FILEAS = "fileAs";
    private static final String KEY_SDCONTACTS_NOT_SBODY = "notsBody";
    private static final String KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER = "mobile_telephone_number";
    private static final String KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER = "car_telephone_number";
    private static final String KEY_SDCONTACTS_COMPANY_NAME = "companyName";
    private static final String KEY_SDCONTACTS_EMAIL1_ADDRESS = "email1_address";
    private static final String KEY_SDCONTACTS_EMAIL2_ADDRESS = "email2_address";
    private static final String KEY_SDCONTACTS_EMAIL3_ADDRESS = "email3_address";
    private static final String KEY_SDCONTACTS_ACCOUNT_KEY = "account_key";
    private static final String KEY_SDCONTACTS_PICTURE = "picture";

    private static final String KEY_SDCONTACTS_PREFIX = "prefix";
    private static final String KEY_SDCONTACTS_MIDDLENAME = "middleName";
    private static final String KEY_SDCONTACTS_SUFFIX = "suffix";
    private static final String KEY_SDCONTACTS_DEPARTMENT = "department";
    private static final String KEY_SDCONTACTS_TITLE = "title";
    private static final String KEY_SDCONTACTS_OFFICELOCATION = "officeLocation";
    private static final String KEY_SDCONTACTS_YOMIFIRSTNAME = "yomiFirstName";
    private static final String KEY_SDCONTACTS_YOMILASTNAME = "yomiLastName";
    private static final String KEY_SDCONTACTS_YOMICOMPANYNAME = "yomiCompanyName";
    private static final String KEY_SDCONTACTS_MANAGER_NAME = "manager_name";
    private static final String KEY_SDCONTACTS_ASSISTANT_NAME = "assistant_name";
    private static final String KEY_SDCONTACTS_SPOUSE = "spouse";
    private static final String KEY_SDCONTACTS_BIRTHDAY = "birthday";
    private static final String KEY_SDCONTACTS_WEBPAGE = "webpage";

    /**
     * Extra telephone columns, each stored as plain text.
     */
    private static final String KEY_SDCONTACTS_RADIO_TELEPHONE_NUMBER = "radio_telephone_number";
    private static final String KEY_SDCONTACTS_PAGER_NUMBER = "pager_number";
    private static final String KEY_SDCONTACTS_ASSISTANT_TELEPHONE_NUMBER = "assistant_telephone_number";
    private static final String KEY_SDCONTACTS_FAX_HOME = "fax_home";
    private static final String KEY_SDCONTACTS_MMS = "mms";
    private static final String KEY_SDCONTACTS_FAX_WORK = "fax_work";
    private static final String KEY_SDCONTACTS_COMPANY_MAIN = "company_main";

    /**
     * Address columns, five per address kind (city, country, code, state, street); each group maps
     * onto one SDContacts.Address object on read.
     */
    private static final String KEY_SDCONTACTS_HOME_CITY = "home_city";
    private static final String KEY_SDCONTACTS_HOME_COUNTRY = "home_country";
    private static final String KEY_SDCONTACTS_HOME_CODE = "home_code";
    private static final String KEY_SDCONTACTS_HOME_STATE = "home_state";
    private static final String KEY_SDCONTACTS_HOME_STREET = "home_street";

    private static final String KEY_SDCONTACTS_WORK_CITY = "work_city";
    private static final String KEY_SDCONTACTS_WORK_COUNTRY = "work_country";
    private static final String KEY_SDCONTACTS_WORK_CODE = "work_code";
    private static final String KEY_SDCONTACTS_WORK_STATE = "work_state";
    private static final String KEY_SDCONTACTS_WORK_STREET = "work_street";
    private static final String KEY_SDCONTACTS_OTHER_CITY = "other_city";
    private static final String KEY_SDCONTACTS_OTHER_COUNTRY = "other_country";
    private static final String KEY_SDCONTACTS_OTHER_CODE = "other_code";
    private static final String KEY_SDCONTACTS_OTHER_STATE = "other_state";
    private static final String KEY_SDCONTACTS_OTHER_STREET = "other_street";

    /**
     * Columns read into EasBusiness on read; the anniversary and children columns below fill
     * EasPersonal and the children list.
     */
    private static final String KEY_SDCONTACTS_BUSINESS_CUSTOMERID = "business_customerId";
    private static final String KEY_SDCONTACTS_BUSINESS_GOVERMENTID = "business_governmentId";
    private static final String KEY_SDCONTACTS_BUSINESS_ACCOUNTNAME = "business_accountName";

    private static final String KEY_SDCONTACTS_PERSONAL_ANNIVERSARY = "personal_anniversary";

    private static final String KEY_SDCONTACTS_CHILDREN = "children";

    /**
     * Display names paired with the three email address columns; insert_SDContacts0 writes each
     * pair together.
     */
    private static final String KEY_SDCONTACTS_EMAIL1_DISPLAY_NAME = "email1_displayName";
    private static final String KEY_SDCONTACTS_EMAIL2_DISPLAY_NAME = "email2_displayName";
    private static final String KEY_SDCONTACTS_EMAIL3_DISPLAY_NAME = "email3_displayName";

    /**
     * Up to three instant messaging addresses, one per column.
     */
    private static final String KEY_SDCONTACTS_IMS1_ADDRESS = "im1_address";
    private static final String KEY_SDCONTACTS_IMS2_ADDRESS = "im2_address";
    private static final String KEY_SDCONTACTS_IMS3_ADDRESS = "im3_address";

    /**
     * Two home phone slots, each a number column plus an integer type column.
     */
    private static final String KEY_SDCONTACTS_HOMEPHONES1_PHONE = "homePhones1_phone";
    private static final String KEY_SDCONTACTS_HOMEPHONES1_TYPE = "homePhones1_type";
    private static final String KEY_SDCONTACTS_HOMEPHONES2_PHONE = "homePhones2_phone";
    private static final String KEY_SDCONTACTS_HOMEPHONES2_TYPE = "homePhones2_type";

    /**
     * Two work phone slots, laid out like the home phone slots.
     */
    private static final String KEY_SDCONTACTS_WORKPHONES1_PHONE = "workPhones1_phone";
    private static final String KEY_SDCONTACTS_WORKPHONES1_TYPE = "workPhones1_type";
    private static final String KEY_SDCONTACTS_WORKPHONES2_PHONE = "workPhones2_phone";
    private static final String KEY_SDCONTACTS_WORKPHONES2_TYPE = "workPhones2_type";

    /**
     * HostAuth column names read by query_HostAuth_Recv and query_HostAuth_Send.
     */
    private static final String KEY_HOSTAUTH_PROTOCOL = "protocol";
    private static final String KEY_HOSTAUTH_ADDRESS = "address";
    private static final String KEY_HOSTAUTH_PORT = "port";
    private static final String KEY_HOSTAUTH_LOGIN = "login";
    private static final String KEY_HOSTAUTH_ACCOUNTKEY = "accountKey";

    /**
     * Check whether an account with the given email address exists in the
     * local database.
     * 
     * @param context
     * @param email
     * @param write_body
     * @param accountMailAddress
     * @return
     */
    public synchronized static boolean checkEmailAccount(Context context, String email,
            int write_body, String accountMailAddress) {
        // Returns true when at least one Account row has exactly the given email address. Only
        // accountMailAddress is used in the lookup.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        String[] columns = new String[] {
                "_id", KEY_ACCOUNT_EMAIL_ADDRESS
        };
        String where = "";

        where = KEY_ACCOUNT_EMAIL_ADDRESS + "=?";
        // String.valueOf turns a null address into the text "null", so a null argument looks for
        // an account with that literal address.
        String selectionArg[] = new String[] {
                String.valueOf(accountMailAddress)
        };

        Cursor cs = db.query(TABLE_ACCOUNT, columns, where, selectionArg, null, null, null);
        // The count is copied before closeDB because a cursor cannot be read after it is closed.
        Integer temp = cs.getCount();

        closeDB(cs, db);
        if (temp > 0) {
            return true;
        }

        return false;
    }

    /**
     * Query the id of the account with the given email address, 0 if none.
     * 
     * @param context
     * @param email
     * @param write_body
     * @param accountMailAddress
     * @return
     */
    public synchronized static long queryAccountIdFromEmail(Context context, String email,
            int write_body, String accountMailAddress) {
        // Returns the _id of the first Account row whose emailAddress equals accountMailAddress,
        // or 0 when there is none.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        Cursor cs = db.query(TABLE_ACCOUNT, new String[] {
                "_id", KEY_ACCOUNT_EMAIL_ADDRESS
        }, KEY_ACCOUNT_EMAIL_ADDRESS + "=?", new String[] {
                accountMailAddress
        }, null, null, null);

        // A positive count with a successful moveToFirst reads the first row's id; if several
        // accounts share the address, which one comes first is not fixed, since there is no ORDER
        // BY.
        if (Integer.valueOf(cs.getCount()) > 0 && cs.moveToFirst()) {
            long id = cs.getLong(0);
            closeDB(cs, db);
            return id;
        }
        closeDB(cs, db);
        return 0L;
    }

    /**
     * query email account list from Account table and store them to
     * List<SDAccount>
     * 
     * @param context
     * @param email
     * @param write_body
     * @return
     */
    public synchronized static List<SDAccount> query_Accounts(Context context, String email,
            int write_body) {
        // Reads every account row into SDAccount objects with their host-auth keys, protocol
        // version, sender name and signature. Returns null when the Account table is empty.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        String[] columns = new String[] {
                "_id", // 0
                KEY_ACCOUNT_DISPLAY_NAME, // 1
                KEY_ACCOUNT_EMAIL_ADDRESS, // 2
                "hostAuthKeyRecv", // 3
                "hostAuthKeySend", // 4
                "protocolVersion", // 5
                "senderName", // 6
                "signature" // 7
        };

        // No selection: all accounts are returned in the table's natural order.
        Cursor cs = db.query(TABLE_ACCOUNT, columns, null, null, null, null, null);

        // If no account be queried
        if (Integer.valueOf(cs.getCount()) <= 0) {
            closeDB(cs, db);
            return null;
        }

        List<SDAccount> accountslist = new ArrayList<SDAccount>();
        if (cs.moveToFirst()) {
            SDAccount item = null;
            do {
                item = new SDAccount();
                // The id and both host-auth keys are read with getInt, so the SDAccount fields
                // keep int range values.
                item.mId = cs.getInt(0);
                item.mDisplayName = cs.getString(1);
                item.mEmailAddress = cs.getString(2);
                item.mHostAuthKeyRecv = cs.getInt(3);
                item.mHostAuthKeySend = cs.getInt(4);
                item.mProtocolVersion = cs.getString(5);
                item.mSenderName = cs.getString(6);
                item.mSignature = cs.getString(7);

                accountslist.add(item);
            } while (cs.moveToNext());

        }

        closeDB(cs, db);
        return accountslist;
    }

    /**
     * query email account from Account table whose display name equals the
     * given name
     * 
     * @param emailaddress
     * @return
     */
    public synchronized Account query_AccountKey(String emailaddress) {
        // Looks up one account by the displayName column, even though the parameter is called
        // emailaddress. Returns null when no row matches, otherwise an Account filled from the
        // first match.
        String[] AccoutnListColumns = {
                "_id",
                "displayName",
                "emailAddress",
                "hostAuthKeyRecv",
                "hostAuthKeySend",
                "isDefault"
        };

        // Uses the cached mDatabase directly, so getDatabase must already have opened it on this
        // instance.
        Cursor list = mDatabase.query(TABLE_ACCOUNT, AccoutnListColumns, KEY_ACCOUNT_DISPLAY_NAME
                + "=?", new String[] {
                String.valueOf(emailaddress)
        }, null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }
        Account listitem = new Account();
        // A fresh cursor sits before the first row, so moveToNext lands on the first row, the same
        // as moveToFirst.
        if (list.moveToNext()) {

            listitem.setId(list.getInt(0));
            listitem.setDisplay_name(list.getString(1));
            listitem.setEmail_address(list.getString(2));
            listitem.setHost_auth_key_recv(list.getInt(3));
            listitem.setHost_auth_key_send(list.getInt(4));
            listitem.setIs_default(list.getInt(5));
        }
        closeDB(list, mDatabase);
        return listitem;
    }

    /**
     * Get accountName from account table by accountKey.(AccountKey is a primary
     * key in account table.)
     * 
     * @param accountKey
     * @return
     */
    public synchronized String query_accountName(Long accountKey) {
        // Returns the displayName of the account with the given _id, or null when no row matches.
        String[] AccoutnListColumns = {
                "_id",
                "displayName"
        };

        // The key is written into the SQL as a quoted literal; a null Long becomes the text 'null'
        // and matches nothing.
        Cursor list = mDatabase.query(TABLE_ACCOUNT, AccoutnListColumns, "_id"
                + "='"
                + accountKey + "'", null, null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }

        String display_name = "";
        if (list.moveToFirst()) {
            // The loop keeps overwriting display_name, so if several rows matched, the last one's
            // name would be returned.
            do {
                display_name = list.getString(1);
            } while (list.moveToNext());

        }
        closeDB(list, mDatabase);
        return display_name;
    }

    /**
     * Get visible mailbox list from mailbox table by account key
     * 
     * @param accountKey
     * @return
     */
    public synchronized List<MailBox> query_mailboxList(
            Long accountKey) {
        // Lists the visible mailboxes (flagVisible = '1') of one account. Returns null when the
        // account has none.
        String[] AccoutnListColumns = {
                "_id",
                "displayName",
                "serverId",
                "accountKey",
                "type",
                "flagVisible"
        };

        // Both values are inlined as quoted literals; SQLite converts them to match the columns'
        // numeric affinity where the columns declare one.
        Cursor list = mDatabase.query(TABLE_MAILBOX, AccoutnListColumns,
                "flagVisible='1' and accountKey='"
                        + accountKey + "'", null,
                null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }
        List<MailBox> mailboxlist = new ArrayList<MailBox>();
        MailBox listitem = null;
        if (list.moveToFirst()) {
            do {
                listitem = new MailBox();

                listitem.setId(list.getInt(0));
                listitem.setDisplay_name(list.getString(1));
                listitem.setServer_id(list.getString(2));
                listitem.setAccount_key(list.getInt(3));
                listitem.setType(list.getInt(4));
                listitem.setFlag_visible(list.getInt(5));

                // Each row becomes a MailBox carrying id, display name, server id, account key,
                // type and visibility flag.
                mailboxlist.add(listitem);
            } while (list.moveToNext());

        }
        closeDB(list, mDatabase);
        return mailboxlist;
    }

    /**
     * Get visible mailbox list from mailbox table by account display name;
     * falls back to account 1 when the account is not found.
     * 
     * @param email
     * @return
     */
    public synchronized List<MailBox> query_mailboxList(
            String email) {
        // Same mailbox listing as the Long overload, but the account is found first through
        // query_AccountKey, which matches the account's displayName against the given text.
        String[] AccoutnListColumns = {
                "_id",
                "displayName",
                "serverId",
                "accountKey",
                "type",
                "flagVisible"
        };

        // Fallback account id. When no account matches, query_AccountKey returns null,
        // account.getId() throws a NullPointerException, the catch logs it, and the query runs for
        // account 1.
        int accountId = 1;
        Account account = null;
        try {
            // query_AccountKey also reads mDatabase and locks the same instance; the lock is
            // re-entrant, so calling it here does not block.
            account = query_AccountKey(email);
            accountId = account.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The query runs whether or not the lookup succeeded. Example: an unknown name leaves
        // accountId at 1, so account 1's visible mailboxes are returned.
        Cursor list = mDatabase.query(TABLE_MAILBOX, AccoutnListColumns,
                "flagVisible='1' and accountKey='"
                        + accountId + "'", null,
                null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }
        List<MailBox> mailboxlist = new ArrayList<MailBox>();
        MailBox listitem = null;
        if (list.moveToFirst()) {
            do {
                listitem = new MailBox();

                listitem.setId(list.getInt(0));
                listitem.setDisplay_name(list.getString(1));
                listitem.setServer_id(list.getString(2));
                listitem.setAccount_key(list.getInt(3));
                listitem.setType(list.getInt(4));
                listitem.setFlag_visible(list.getInt(5));

                mailboxlist.add(listitem);
            } while (list.moveToNext());

        }
        closeDB(list, mDatabase);
        return mailboxlist;
    }

    /**
     * query data which the related column equals recvHostAuthId to hostAuth
     * table
     * 
     * @param context
     * @param email
     * @param write_body
     * @param HostAuthId
     * @return
     */
    public synchronized static SDHostAuth query_HostAuth_Recv(Context context, String email,
            int write_body, long HostAuthId) {
        // Reads the host-auth row whose _id equals the account's receive key and copies protocol,
        // address, port, login and account key into SDHostAuth. Returns null when there is no such
        // row.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        String[] columns = new String[] {
                KEY_HOSTAUTH_PROTOCOL, KEY_HOSTAUTH_ADDRESS, KEY_HOSTAUTH_PORT, KEY_HOSTAUTH_LOGIN,
                KEY_HOSTAUTH_ACCOUNTKEY
        };
        String where = "";

        where = "_id='" + HostAuthId + "'"; // for email recv

        // The id is inlined into the selection as a quoted literal, so no selection arguments are
        // passed.
        Cursor cs = db.query(TABLE_HOSTAUTH, columns, where, null, null, null, null);

        // If no account be queried
        if (Integer.valueOf(cs.getCount()) <= 0) {
            closeDB(cs, db);
            return null;
        }

        // Only the first row is used; _id normally identifies at most one row.
        SDHostAuth hostAuth = new SDHostAuth();
        if (cs.moveToFirst()) {

            hostAuth.mProtocol = cs.getString(0);
            hostAuth.mAddress = cs.getString(1);
            hostAuth.mPort = cs.getInt(2);
            hostAuth.mLogin = cs.getString(3);
            hostAuth.mAccountKey = cs.getLong(4);

            // The cursor is closed on the success path before the filled object is returned.
            closeDB(cs, db);
            return hostAuth;
        }

        return null;

    }

    /**
     * query data which the related column equals sendHostAuthId to hostAuth
     * table
     * 
     * @param context
     * @param email
     * @param write_body
     * @param HostAuthId
     * @return
     */
    public synchronized static SDHostAuth query_HostAuth_Send(Context context, String email,
            int write_body, long HostAuthId) {
        // Reads the host-auth row for the account's send key and, when the row exists, fills
        // SDHostAuth with the same five columns as query_HostAuth_Recv.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        String[] columns = new String[] {
                KEY_HOSTAUTH_PROTOCOL, KEY_HOSTAUTH_ADDRESS, KEY_HOSTAUTH_PORT, KEY_HOSTAUTH_LOGIN,
                KEY_HOSTAUTH_ACCOUNTKEY
        };
        String where = "";

        where = "_id='" + HostAuthId + "'"; // for email send

        Cursor cs = db.query(TABLE_HOSTAUTH, columns, where, null, null, null, null);

        // If no account be queried
        if (Integer.valueOf(cs.getCount()) <= 0) {
            closeDB(cs, db);
        }

        SDHostAuth hostAuth = new SDHostAuth();
        // With a matching row the values are copied and the cursor closed before returning the
        // object.
        if (cs.moveToFirst()) {

            hostAuth.mProtocol = cs.getString(0);
            hostAuth.mAddress = cs.getString(1);
            hostAuth.mPort = cs.getInt(2);
            hostAuth.mLogin = cs.getString(3);
            hostAuth.mAccountKey = cs.getLong(4);

            closeDB(cs, db);
            return hostAuth;
        }

        return null;

    }

    /**
     * Query the body of the message with the given message key.
     * 
     * @param context
     * @param message_key
     * @return
     */
    public synchronized static MessageBody queryMessageBody(Context context, long message_key) {
        // Reads the stored body of one message from the body database; returns null when none
        // exists, otherwise a MessageBody from the first matching row.
        SQLiteDatabase db = MyDBHelper.getInstance().getBodyDatabase(context);
        String[] columns = new String[] {
                "_id", "messageKey", "htmlContent", "textContent", "htmlReply", "textReply",
                "sourceMessageKey", "introText", "quotedTextStartPos"
        };
        // TABLE_BODY lives in the body database file, so it is read on that database's handle.
        Cursor cs = db.query(TABLE_BODY, columns, "messageKey='" + message_key + "'", null, null,
                null, null);

        if (Integer.valueOf(cs.getCount()) <= 0) {
            closeDB(cs, db);
            return null;
        }

        // Column 0 (_id) is selected, but the body's fields are filled from indexes 1 to 8 only.
        MessageBody body = new MessageBody();
        if (cs.moveToFirst()) {
            // messageKey and quotedTextStartPos are read with getInt, while sourceMessageKey is
            // read as text.
            body.setMessage_key(cs.getInt(1));
            body.setHtml_content(cs.getString(2));
            body.setText_content(cs.getString(3));
            body.setHtml_reply(cs.getString(4));
            body.setText_reply(cs.getString(5));
            body.setSource_message_key(cs.getString(6));
            body.setIntro_text(cs.getString(7));
            body.setQuoted_text_start_pos(cs.getInt(8));
        }
        closeDB(cs, db);
        return body;
    }

    /**
     * Query the body of the message with the given message key from the
     * already opened database.
     * 
     * @param message_key
     * @return
     */
    public synchronized MessageBody queryDatabase_messagebody(long message_key) {
        // Same body lookup as queryMessageBody, but on the main handle mDatabase, which must
        // already be open on this instance; the Body table is then found through the database
        // attached by getBodyDatabase unless the main file has its own table of that name.
        String[] columns = new String[] {
                "_id", "messageKey", "htmlContent", "textContent", "htmlReply", "textReply",
                "sourceMessageKey", "introText", "quotedTextStartPos"
        };
        // The message key is inlined as a quoted literal, and only the first matching row is read.
        Cursor cs = mDatabase.query(TABLE_BODY, columns, "messageKey='" + message_key + "'", null,
                null, null, null);

        if (Integer.valueOf(cs.getCount()) <= 0) {
            closeDB(cs, mDatabase);
            return null;
        }

        MessageBody body = new MessageBody();
        if (cs.moveToFirst()) {
            body.setMessage_key(cs.getInt(1));
            body.setHtml_content(cs.getString(2));
            body.setText_content(cs.getString(3));
            body.setHtml_reply(cs.getString(4));
            body.setText_reply(cs.getString(5));
            body.setSource_message_key(cs.getString(6));
            body.setIntro_text(cs.getString(7));
            body.setQuoted_text_start_pos(cs.getInt(8));
        }
        closeDB(cs, mDatabase);
        return body;
    }

    /**
     * Get list of RelationItem and it is for contacts activity.
     * 
     * @param context
     * @param type
     *            ,0-get all contacts;1-get local contacts (account key 0);2-get
     *            contacts except the local ones.
     * @return list
     */
    public synchronized static List<SDContacts> query_SDContacts(Context context, String email,
            int write_body, int type) {
        // Loads full contact records for the contacts screen, filtered by the type selector.
        // Returns null when no contact matches.
        SQLiteDatabase db = getInstance().getDatabase(context);
        // Real positions in this projection: 0 to 49 as numbered, then email1 address 50 and its
        // display name 51, email2 52/53, email3 54/55, IM addresses 56 to 58, home phone 1
        // number/type 59/60, home phone 2 61/62, work phone 1 63/64, work phone 2 65/66,
        // account_key 67 and picture 68, 69 columns in all. The reads below use these indexes.
        String[] ContactsListColumns = {
                "_id", // 0
                KEY_SDCONTACTS_PREFIX, // 1
                KEY_SDCONTACTS_LASTNAME, // 2
                KEY_SDCONTACTS_MIDDLENAME, // 3
                KEY_SDCONTACTS_FIRSTNAME, // 4
                KEY_SDCONTACTS_SUFFIX, // 5
                KEY_SDCONTACTS_FILEAS, // 6
                KEY_SDCONTACTS_NICKNAME, // 7
                KEY_SDCONTACTS_DEPARTMENT, // 8
                KEY_SDCONTACTS_TITLE, // 9
                KEY_SDCONTACTS_OFFICELOCATION, // 10
                KEY_SDCONTACTS_COMPANY_NAME, // 11
                KEY_SDCONTACTS_YOMIFIRSTNAME, // 12
                KEY_SDCONTACTS_YOMILASTNAME, // 13
                KEY_SDCONTACTS_YOMICOMPANYNAME, // 14
                KEY_SDCONTACTS_MANAGER_NAME, // 15
                KEY_SDCONTACTS_ASSISTANT_NAME, // 16
                KEY_SDCONTACTS_SPOUSE, // 17
                KEY_SDCONTACTS_BIRTHDAY, // 18
                KEY_SDCONTACTS_WEBPAGE, // 19
                KEY_SDCONTACTS_NOT_SBODY, // 20
                KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER, // 21
                KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER, // 22
                KEY_SDCONTACTS_RADIO_TELEPHONE_NUMBER, // 23
                KEY_SDCONTACTS_PAGER_NUMBER, // 24
                KEY_SDCONTACTS_ASSISTANT_TELEPHONE_NUMBER, // 25
                KEY_SDCONTACTS_FAX_HOME, // 26
                KEY_SDCONTACTS_MMS, // 27
                KEY_SDCONTACTS_FAX_WORK, // 28
                KEY_SDCONTACTS_COMPANY_MAIN, // 29
                KEY_SDCONTACTS_HOME_CITY, // 30
                KEY_SDCONTACTS_HOME_COUNTRY, // 31
                KEY_SDCONTACTS_HOME_CODE, // 32
                KEY_SDCONTACTS_HOME_STATE, // 33
                KEY_SDCONTACTS_HOME_STREET, // 34
                KEY_SDCONTACTS_WORK_CITY, // 35
                KEY_SDCONTACTS_WORK_COUNTRY, // 36
                KEY_SDCONTACTS_WORK_CODE, // 37
                KEY_SDCONTACTS_WORK_STATE, // 38
                KEY_SDCONTACTS_WORK_STREET, // 39
                KEY_SDCONTACTS_OTHER_CITY, // 40
                KEY_SDCONTACTS_OTHER_COUNTRY, // 41
                KEY_SDCONTACTS_OTHER_CODE, // 42
                KEY_SDCONTACTS_OTHER_STATE, // 43
                KEY_SDCONTACTS_OTHER_STREET, // 44
                KEY_SDCONTACTS_BUSINESS_CUSTOMERID, // 45
                KEY_SDCONTACTS_BUSINESS_GOVERMENTID, // 46
                KEY_SDCONTACTS_BUSINESS_ACCOUNTNAME, // 47
                KEY_SDCONTACTS_PERSONAL_ANNIVERSARY, // 48
                KEY_SDCONTACTS_CHILDREN, // 49
                KEY_SDCONTACTS_EMAIL1_ADDRESS,
                KEY_SDCONTACTS_EMAIL1_DISPLAY_NAME, // 50,
                KEY_SDCONTACTS_EMAIL2_ADDRESS, KEY_SDCONTACTS_EMAIL2_DISPLAY_NAME, // 52
                KEY_SDCONTACTS_EMAIL3_ADDRESS, KEY_SDCONTACTS_EMAIL3_DISPLAY_NAME, // 54
                KEY_SDCONTACTS_IMS1_ADDRESS, // 56
                KEY_SDCONTACTS_IMS2_ADDRESS, // 57
                KEY_SDCONTACTS_IMS3_ADDRESS, // 58
                KEY_SDCONTACTS_HOMEPHONES1_PHONE, KEY_SDCONTACTS_HOMEPHONES1_TYPE, // 60
                KEY_SDCONTACTS_HOMEPHONES2_PHONE, KEY_SDCONTACTS_HOMEPHONES2_TYPE, // 62
                KEY_SDCONTACTS_WORKPHONES1_PHONE, KEY_SDCONTACTS_WORKPHONES1_TYPE, // 64
                KEY_SDCONTACTS_WORKPHONES2_PHONE, KEY_SDCONTACTS_WORKPHONES2_TYPE, // 66
                KEY_SDCONTACTS_ACCOUNT_KEY, // 67
                KEY_SDCONTACTS_PICTURE // 68
        };
        Cursor list = null;
        // Local contacts are those stored with account_key '0'; insert_SDContacts0 writes 0 there
        // when called with accountKey 0.
        if (type == TYPE_QUERY_ALL_CONTACTS) {
            list = db.query(TABLE_CONTACTS, ContactsListColumns, null, null, null, null,
                    null);
        } else if (type == TYPE_QUERY_LOCAL_CONTACTS) {
            list = db.query(TABLE_CONTACTS, ContactsListColumns, KEY_SDCONTACTS_ACCOUNT_KEY
                    + "='0'", null, null, null,
                    null);
        } else if (type == TYPE_QUERY_EXCEPT_LOCAL_CONTACTS) {
            list = db.query(TABLE_CONTACTS, ContactsListColumns, KEY_SDCONTACTS_ACCOUNT_KEY
                    + "!='0'", null, null, null,
                    null);
        } else {
            // Any type other than the three constants reads every contact, exactly like
            // TYPE_QUERY_ALL_CONTACTS.
            list = db.query(TABLE_CONTACTS, ContactsListColumns, null, null, null, null,
                    null);
        }

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, db);
            return null;
        }

        List<SDContacts> returnList = new ArrayList<SDContacts>();
        SDContacts listitem = null;
        if (list.moveToFirst()) {
            do {
                listitem = new SDContacts();
                listitem.setId(list.getLong(0));
                listitem.setPrefix(list.getString(1));
                listitem.setLastName(list.getString(2));
                listitem.setMiddleName(list.getString(3));
                listitem.setFirstName(list.getString(4));
                listitem.setSuffix(list.getString(5));
                listitem.setFileAs(list.getString(6));
                listitem.setNickName(list.getString(7));
                listitem.setDepartment(list.getString(8));
                listitem.setTitle(list.getString(9));
                listitem.setOfficeLocation(list.getString(10));
                listitem.setCompanyName(list.getString(11));
                listitem.setYomiFirstName(list.getString(12));
                listitem.setYomiLastName(list.getString(13));
                listitem.setYomiCompanyName(list.getString(14));
                listitem.setManager_name(list.getString(15));
                listitem.setAssistant_name(list.getString(16));
                listitem.setSpouse(list.getString(17));
                listitem.setBirthday(list.getString(18));
                listitem.setWebpage(list.getString(19));
                listitem.setNotsBody(list.getString(20));
                listitem.setMobile_telephone_number(list.getString(21));
                listitem.setCar_telephone_number(list.getString(22));
                listitem.setRadio_telephone_number(list.getString(23));
                listitem.setPager_number(list.getString(24));
                listitem.setAssistant_telephone_number(list.getString(25));
                listitem.setFax_home(list.getString(26));
                listitem.setMms(list.getString(27));
                listitem.setFax_work(list.getString(28));
                listitem.setCompany_main(list.getString(29));
                // Address, business and personal objects are always created and set, even when all
                // their columns are null, so callers get non-null sub-objects from this reader.
                Address home = new Address();
                home.city = list.getString(30);
                home.country = list.getString(31);
                home.code = list.getString(32);
                home.state = list.getString(33);
                home.street = list.getString(34);
                listitem.setHome(home);
                Address work = new Address();
                work.city = list.getString(35);
                work.country = list.getString(36);
                work.code = list.getString(37);
                work.state = list.getString(38);
                work.street = list.getString(39);
                listitem.setWork(work);
                Address other = new Address();
                other.city = list.getString(40);
                other.country = list.getString(41);
                other.code = list.getString(42);
                other.state = list.getString(43);
                other.street = list.getString(44);
                listitem.setOther(other);
                EasBusiness business = new EasBusiness();
                business.customerId = list.getString(45);
                business.governmentId = list.getString(46);
                business.accountName = list.getString(47);
                listitem.setBusiness(business);
                EasPersonal personal = new EasPersonal();
                personal.anniversary = list.getString(48);
                listitem.setPersonal(personal);
                // Only one children column exists, so the list always holds exactly one element,
                // which is null when the column is empty.
                ArrayList<String> children = new ArrayList<String>();
                children.add(list.getString(49));
                listitem.setChildren(children);
                // if there is more email-account in one contact, store it. this
                // is for search contacts by email address.
                ArrayList<EmailRow> erows = new ArrayList<EmailRow>();
                // Email slots become EmailRow entries only when their address column is non-null,
                // so the list has 0 to 3 entries. Example: only email2 stored gives a one-entry
                // list holding that address and its display name.
                EmailRow erow1 = new EmailRow();
                erow1.email = list.getString(50);
                erow1.displayName = list.getString(51);
                if (erow1.email != null)
                    erows.add(erow1);

                EmailRow erow2 = new EmailRow();
                erow2.email = list.getString(52);
                erow2.displayName = list.getString(53);
                if (erow2.email != null)
                    erows.add(erow2);

                EmailRow erow3 = new EmailRow();
                erow3.email = list.getString(54);
                erow3.displayName = list.getString(55);
                if (erow3.email != null)
                    erows.add(erow3);

                listitem.setEmails(erows);
                // ims-- max 3 row
                ArrayList<ImRow> irows = new ArrayList<ImRow>();
                // IM slots follow the same rule: a null address column leaves that slot out of the
                // list.
                ImRow irow1 = new ImRow();
                irow1.im = list.getString(56);
                if (irow1.im != null)
                    irows.add(irow1);

                ImRow irow2 = new ImRow();
                irow2.im = list.getString(57);
                if (irow2.im != null)
                    irows.add(irow2);

                ImRow irow3 = new ImRow();
                irow3.im = list.getString(58);
                if (irow3.im != null)
                    irows.add(irow3);

                listitem.setIms(irows);
                // Homephones---max rows 2;
                ArrayList<PhoneRow> hprows = new ArrayList<PhoneRow>();
                // A home phone slot is kept only when its number is non-null; its type comes from
                // the paired integer column.
                PhoneRow hrow1 = new PhoneRow();
                hrow1.phone = list.getString(59);
                hrow1.type = list.getInt(60);
                if (hrow1.phone != null)
                    hprows.add(hrow1);

                PhoneRow hrow2 = new PhoneRow();
                hrow2.phone = list.getString(61);
                hrow2.type = list.getInt(62);
                if (hrow2.phone != null)
                    hprows.add(hrow2);

                listitem.setHomePhones(hprows);

                // Workphones-- max rows 2
                ArrayList<PhoneRow> wrows = new ArrayList<PhoneRow>();
                // Work phone slots use columns 63 to 66, read the same way as the home slots.
                PhoneRow wrow1 = new PhoneRow();
                wrow1.phone = list.getString(63);
                wrow1.type = list.getInt(64);
                if (wrow1.phone != null)
                    wrows.add(wrow1);

                PhoneRow wrow2 = new PhoneRow();
                wrow2.phone = list.getString(65);
                wrow2.type = list.getInt(66);
                if (wrow2.phone != null)
                    wrows.add(wrow2);

                listitem.setWorkPhones(wrows);

                // account_key is read as text even though the insert path may store a number;
                // SQLite returns its text form.
                listitem.setAccount_key(list.getString(67));
                listitem.setPicture(list.getString(68));
                // add listitem to list
                returnList.add(listitem);
            } while (list.moveToNext());

        }
        closeDB(list, db);
        return returnList;
    }

    /**
     * Get list of RelationItem and it is for compose activity which only need
     * to display the similar contacts simply.
     * 
     * @param context
     * @param accountKey
     *            ,-1-get all contacts; otherwise get contacts of this account.
     * @return list
     */
    public synchronized static List<SDContacts> query_SDContacts_simple(Context context,
            String email, int write_body, long accountKey) {
        // Lighter contact list for compose suggestions: names, fileAs, notes, two phone numbers,
        // company, up to three email addresses, account key and picture. Returns null when nothing
        // matches.
        SQLiteDatabase db = getInstance().getDatabase(context);
        // Positions: 0 to 8 as numbered, then email1, email2, email3 addresses at 9, 10, 11,
        // account_key 12 and picture 13.
        String[] ContactsListColumns = {
                "_id", // 0
                KEY_SDCONTACTS_LASTNAME, // 1
                KEY_SDCONTACTS_FIRSTNAME, // 2
                KEY_SDCONTACTS_NICKNAME, // 3
                KEY_SDCONTACTS_FILEAS, // 4
                KEY_SDCONTACTS_NOT_SBODY, // 5
                KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER, // 6
                KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER, // 7
                KEY_SDCONTACTS_COMPANY_NAME, // 8
                KEY_SDCONTACTS_EMAIL1_ADDRESS,
                KEY_SDCONTACTS_EMAIL2_ADDRESS,
                KEY_SDCONTACTS_EMAIL3_ADDRESS, KEY_SDCONTACTS_ACCOUNT_KEY, // 12
                KEY_SDCONTACTS_PICTURE // 13
        };
        Cursor list = null;
        // -1 reads every contact; any other value, 0 included, keeps only contacts whose
        // account_key equals it as text.
        if (accountKey == -1) {
            list = db.query(TABLE_CONTACTS, ContactsListColumns, null, null, null, null,
                    null);
        } else {
            list = db.query(TABLE_CONTACTS, ContactsListColumns, KEY_SDCONTACTS_ACCOUNT_KEY
                    + "=?",
                    new String[] {
                        String.valueOf(accountKey)
                    }, null, null,
                    null);
        }

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, db);
            return null;
        }

        List<SDContacts> returnList = new ArrayList<SDContacts>();
        SDContacts listitem = null;
        if (list.moveToFirst()) {
            do {
                listitem = new SDContacts();
                listitem.setId(list.getLong(0));
                listitem.setLastName(list.getString(1));
                listitem.setFirstName(list.getString(2));
                listitem.setNickName(list.getString(3));
                listitem.setFileAs(list.getString(4));
                listitem.setNotsBody(list.getString(5));
                listitem.setMobile_telephone_number(list.getString(6));
                listitem.setCar_telephone_number(list.getString(7));
                listitem.setCompanyName(list.getString(8));

                ArrayList<EmailRow> erows = new ArrayList<EmailRow>();
                // Only the addresses are read here, so the EmailRow display names stay unset;
                // entries are added only for non-null address columns.
                EmailRow erow1 = new EmailRow();
                erow1.email = list.getString(9);
                if (erow1.email != null)
                    erows.add(erow1);

                EmailRow erow2 = new EmailRow();
                erow2.email = list.getString(10);
                if (erow2.email != null)
                    erows.add(erow2);

                EmailRow erow3 = new EmailRow();
                erow3.email = list.getString(11);
                if (erow3.email != null)
                    erows.add(erow3);

                listitem.setEmails(erows);

                listitem.setAccount_key(list.getString(12));
                listitem.setPicture(list.getString(13));
                // add listitem to list
                returnList.add(listitem);
            } while (list.moveToNext());

        }
        closeDB(list, db);
        return returnList;
    }

    /**
     * Get contacts whose fileAs or one of the email addresses matches the
     * keyword.
     * 
     * @param context
     * @param keyword
     * @return list
     */
    public static List<SDContacts> queryContacts(Context context, String keyword, String email,
            int write_body) {
        // Finds contacts whose fileAs or any of the three email addresses contains the keyword.
        // Unlike the other readers it is not synchronized, so it can run while another thread is
        // inside a synchronized helper.
        SQLiteDatabase db = getInstance().getDatabase(context);
        String[] ContactsListColumns = {
                "_id", // 0
                KEY_SDCONTACTS_LASTNAME, // 1
                KEY_SDCONTACTS_FIRSTNAME, // 2
                KEY_SDCONTACTS_NICKNAME, // 3
                KEY_SDCONTACTS_FILEAS, // 4
                KEY_SDCONTACTS_NOT_SBODY, // 5
                KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER, // 6
                KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER, // 7
                KEY_SDCONTACTS_COMPANY_NAME, // 8
                KEY_SDCONTACTS_EMAIL1_ADDRESS,
                KEY_SDCONTACTS_EMAIL2_ADDRESS,
                KEY_SDCONTACTS_EMAIL3_ADDRESS, KEY_SDCONTACTS_ACCOUNT_KEY, // 12
                KEY_SDCONTACTS_PICTURE // 13
        };
        // Four placeholders, four bound copies of "%keyword%" in the order fileAs, email1, email2,
        // email3; LIKE ignores ASCII case.
        Cursor list = db.query(TABLE_CONTACTS, ContactsListColumns,
                " (" + KEY_SDCONTACTS_FILEAS + " LIKE ? OR " + KEY_SDCONTACTS_EMAIL1_ADDRESS
                        + " LIKE ? OR " + KEY_SDCONTACTS_EMAIL2_ADDRESS + " LIKE ? OR "
                        + KEY_SDCONTACTS_EMAIL3_ADDRESS + " LIKE ? )",
                new String[] {
                        "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%",
                        "%" + keyword + "%"
                }, null, null, null);

        // No match gives null, not an empty list.
        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, db);
            return null;
        }

        List<SDContacts> returnList = new ArrayList<SDContacts>();
        SDContacts listitem = null;
        // Rows map to SDContacts exactly as in query_SDContacts_simple, using the same
        // fourteen-column projection.
        if (list.moveToFirst()) {
            do {
                listitem = new SDContacts();
                listitem.setId(list.getLong(0));
                listitem.setLastName(list.getString(1));
                listitem.setFirstName(list.getString(2));
                listitem.setNickName(list.getString(3));
                listitem.setFileAs(list.getString(4));
                listitem.setNotsBody(list.getString(5));
                listitem.setMobile_telephone_number(list.getString(6));
                listitem.setCar_telephone_number(list.getString(7));
                listitem.setCompanyName(list.getString(8));

                ArrayList<EmailRow> erows = new ArrayList<EmailRow>();
                EmailRow erow1 = new EmailRow();
                erow1.email = list.getString(9);
                if (erow1.email != null)
                    erows.add(erow1);

                EmailRow erow2 = new EmailRow();
                erow2.email = list.getString(10);
                if (erow2.email != null)
                    erows.add(erow2);

                EmailRow erow3 = new EmailRow();
                erow3.email = list.getString(11);
                if (erow3.email != null)
                    erows.add(erow3);

                listitem.setEmails(erows);

                listitem.setAccount_key(list.getString(12));
                listitem.setPicture(list.getString(13));
                returnList.add(listitem);
            } while (list.moveToNext());

        }
        closeDB(list, db);
        return returnList;
    }

    /**
     * Query all details of the contact with the given id.
     * 
     * @param id
     * @return
     */
    public synchronized SDContacts query_SDContactById(long id) {
        // Loads the full record of one contact by _id from mDatabase, which must already be open
        // on this instance. Returns null when no row has that id.
        String[] ContactsListColumns = {
                "_id", // 0
                KEY_SDCONTACTS_PREFIX, // 1
                KEY_SDCONTACTS_LASTNAME, // 2
                KEY_SDCONTACTS_MIDDLENAME, // 3
                KEY_SDCONTACTS_FIRSTNAME, // 4
                KEY_SDCONTACTS_SUFFIX, // 5
                KEY_SDCONTACTS_FILEAS, // 6
                KEY_SDCONTACTS_NICKNAME, // 7
                KEY_SDCONTACTS_DEPARTMENT, // 8
                KEY_SDCONTACTS_TITLE, // 9
                KEY_SDCONTACTS_OFFICELOCATION, // 10
                KEY_SDCONTACTS_COMPANY_NAME, // 11
                KEY_SDCONTACTS_YOMIFIRSTNAME, // 12
                KEY_SDCONTACTS_YOMILASTNAME, // 13
                KEY_SDCONTACTS_YOMICOMPANYNAME, // 14
                KEY_SDCONTACTS_MANAGER_NAME, // 15
                KEY_SDCONTACTS_ASSISTANT_NAME, // 16
                KEY_SDCONTACTS_SPOUSE, // 17
                KEY_SDCONTACTS_BIRTHDAY, // 18
                KEY_SDCONTACTS_WEBPAGE, // 19
                KEY_SDCONTACTS_NOT_SBODY, // 20
                KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER, // 21
                KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER, // 22
                KEY_SDCONTACTS_RADIO_TELEPHONE_NUMBER, // 23
                KEY_SDCONTACTS_PAGER_NUMBER, // 24
                KEY_SDCONTACTS_ASSISTANT_TELEPHONE_NUMBER, // 25
                KEY_SDCONTACTS_FAX_HOME, // 26
                KEY_SDCONTACTS_MMS, // 27
                KEY_SDCONTACTS_FAX_WORK, // 28
                KEY_SDCONTACTS_COMPANY_MAIN, // 29
                KEY_SDCONTACTS_HOME_CITY, // 30
                KEY_SDCONTACTS_HOME_COUNTRY, // 31
                KEY_SDCONTACTS_HOME_CODE, // 32
                KEY_SDCONTACTS_HOME_STATE, // 33
                KEY_SDCONTACTS_HOME_STREET, // 34
                KEY_SDCONTACTS_WORK_CITY, // 35
                KEY_SDCONTACTS_WORK_COUNTRY, // 36
                KEY_SDCONTACTS_WORK_CODE, // 37
                KEY_SDCONTACTS_WORK_STATE, // 38
                KEY_SDCONTACTS_WORK_STREET, // 39
                KEY_SDCONTACTS_OTHER_CITY, // 40
                KEY_SDCONTACTS_OTHER_COUNTRY, // 41
                KEY_SDCONTACTS_OTHER_CODE, // 42
                KEY_SDCONTACTS_OTHER_STATE, // 43
                KEY_SDCONTACTS_OTHER_STREET, // 44
                KEY_SDCONTACTS_BUSINESS_CUSTOMERID, // 45
                KEY_SDCONTACTS_BUSINESS_GOVERMENTID, // 46
                KEY_SDCONTACTS_BUSINESS_ACCOUNTNAME, // 47
                KEY_SDCONTACTS_PERSONAL_ANNIVERSARY, // 48
                KEY_SDCONTACTS_CHILDREN, // 49
                KEY_SDCONTACTS_EMAIL1_ADDRESS,
                KEY_SDCONTACTS_EMAIL1_DISPLAY_NAME, // 50,
                KEY_SDCONTACTS_EMAIL2_ADDRESS,
                KEY_SDCONTACTS_EMAIL2_DISPLAY_NAME, // 52
                KEY_SDCONTACTS_EMAIL3_ADDRESS, KEY_SDCONTACTS_EMAIL3_DISPLAY_NAME, // 54
                KEY_SDCONTACTS_IMS1_ADDRESS, // 56
                KEY_SDCONTACTS_IMS2_ADDRESS, // 57
                KEY_SDCONTACTS_IMS3_ADDRESS, // 58
                KEY_SDCONTACTS_HOMEPHONES1_PHONE, KEY_SDCONTACTS_HOMEPHONES1_TYPE, // 60
                KEY_SDCONTACTS_HOMEPHONES2_PHONE, KEY_SDCONTACTS_HOMEPHONES2_TYPE, // 62
                KEY_SDCONTACTS_WORKPHONES1_PHONE, KEY_SDCONTACTS_WORKPHONES1_TYPE, // 64
                KEY_SDCONTACTS_WORKPHONES2_PHONE, KEY_SDCONTACTS_WORKPHONES2_TYPE, // 66
                KEY_SDCONTACTS_ACCOUNT_KEY, // 67
                KEY_SDCONTACTS_PICTURE // 68
        };
        Cursor list = null;
        // The id is inlined as a quoted literal into the selection.
        list = mDatabase.query(TABLE_CONTACTS, ContactsListColumns, "_id" + "='" + id
                + "'", null, null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }

        SDContacts contract = null;
        // Only the first row is read, with the same column positions as query_SDContacts: emails
        // at 50 to 55, IMs at 56 to 58, phones at 59 to 66, account key 67 and picture 68.
        if (list.moveToFirst()) {
            contract = new SDContacts();
            contract.setId(list.getLong(0));
            contract.setPrefix(list.getString(1));
            contract.setLastName(list.getString(2));
            contract.setMiddleName(list.getString(3));
            contract.setFirstName(list.getString(4));
            contract.setSuffix(list.getString(5));
            contract.setFileAs(list.getString(6));
            contract.setNickName(list.getString(7));
            contract.setDepartment(list.getString(8));
            contract.setTitle(list.getString(9));
            contract.setOfficeLocation(list.getString(10));
            contract.setCompanyName(list.getString(11));
            contract.setYomiFirstName(list.getString(12));
            contract.setYomiLastName(list.getString(13));
            contract.setYomiCompanyName(list.getString(14));
            contract.setManager_name(list.getString(15));
            contract.setAssistant_name(list.getString(16));
            contract.setSpouse(list.getString(17));
            contract.setBirthday(list.getString(18));
            contract.setWebpage(list.getString(19));
            contract.setNotsBody(list.getString(20));
            contract.setMobile_telephone_number(list.getString(21));
            contract.setCar_telephone_number(list.getString(22));
            contract.setRadio_telephone_number(list.getString(23));
            contract.setPager_number(list.getString(24));
            contract.setAssistant_telephone_number(list.getString(25));
            contract.setFax_home(list.getString(26));
            contract.setMms(list.getString(27));
            contract.setFax_work(list.getString(28));
            contract.setCompany_main(list.getString(29));
            Address home = new Address();
            home.city = list.getString(30);
            home.country = list.getString(31);
            home.code = list.getString(32);
            home.state = list.getString(33);
            home.street = list.getString(34);
            contract.setHome(home);
            Address work = new Address();
            work.city = list.getString(35);
            work.country = list.getString(36);
            work.code = list.getString(37);
            work.state = list.getString(38);
            work.street = list.getString(39);
            contract.setWork(work);
            Address other = new Address();
            other.city = list.getString(40);
            other.country = list.getString(41);
            other.code = list.getString(42);
            other.state = list.getString(43);
            other.street = list.getString(44);
            contract.setOther(other);
            EasBusiness business = new EasBusiness();
            business.customerId = list.getString(45);
            business.governmentId = list.getString(46);
            business.accountName = list.getString(47);
            contract.setBusiness(business);
            EasPersonal personal = new EasPersonal();
            personal.anniversary = list.getString(48);
            contract.setPersonal(personal);
            // As in query_SDContacts, the children list always holds exactly one element, possibly
            // null.
            ArrayList<String> children = new ArrayList<String>();
            children.add(list.getString(49));
            contract.setChildren(children);
            // if there is more email-account in one contact, store it. this is
            // for search contacts by email address.
            ArrayList<EmailRow> erows = new ArrayList<EmailRow>();
            // Email entries are kept only for non-null address columns, so the list has 0 to 3
            // entries.
            EmailRow erow1 = new EmailRow();
            erow1.email = list.getString(50);
            erow1.displayName = list.getString(51);
            if (erow1.email != null)
                erows.add(erow1);

            EmailRow erow2 = new EmailRow();
            erow2.email = list.getString(52);
            erow2.displayName = list.getString(53);
            if (erow2.email != null)
                erows.add(erow2);

            EmailRow erow3 = new EmailRow();
            erow3.email = list.getString(54);
            erow3.displayName = list.getString(55);
            if (erow3.email != null)
                erows.add(erow3);

            contract.setEmails(erows);
            // ims-- max 3 row
            ArrayList<ImRow> irows = new ArrayList<ImRow>();
            ImRow irow1 = new ImRow();
            irow1.im = list.getString(56);
            if (irow1.im != null)
                irows.add(irow1);

            ImRow irow2 = new ImRow();
            irow2.im = list.getString(57);
            if (irow2.im != null)
                irows.add(irow2);

            ImRow irow3 = new ImRow();
            irow3.im = list.getString(58);
            if (irow3.im != null)
                irows.add(irow3);

            contract.setIms(irows);
            // Homephones---max rows 2;
            ArrayList<PhoneRow> hprows = new ArrayList<PhoneRow>();
            // Phone slots are kept only when the number column is non-null; each keeps its paired
            // integer type.
            PhoneRow hrow1 = new PhoneRow();
            hrow1.phone = list.getString(59);
            hrow1.type = list.getInt(60);
            if (hrow1.phone != null)
                hprows.add(hrow1);

            PhoneRow hrow2 = new PhoneRow();
            hrow2.phone = list.getString(61);
            hrow2.type = list.getInt(62);
            if (hrow2.phone != null)
                hprows.add(hrow2);
            contract.setHomePhones(hprows);

            // Workphones-- max rows 2
            ArrayList<PhoneRow> wrows = new ArrayList<PhoneRow>();
            PhoneRow wrow1 = new PhoneRow();
            wrow1.phone = list.getString(63);
            wrow1.type = list.getInt(64);
            if (wrow1.phone != null)
                wrows.add(wrow1);

            PhoneRow wrow2 = new PhoneRow();
            wrow2.phone = list.getString(65);
            wrow2.type = list.getInt(66);
            if (wrow2.phone != null)
                wrows.add(wrow2);
            contract.setWorkPhones(wrows);

            contract.setAccount_key(list.getString(67));
            contract.setPicture(list.getString(68));
        }

        closeDB(list, mDatabase);
        return contract;
    }

    /**
     * query data by email, show detail(the all related columns data from table
     * ) for relation email which item is clicked.
     * 
     * @param email
     * @return
     */
    public synchronized SDContacts query_SDContactByEmail(String email) {
        // Loads the full record of the contact whose email1, email2 or email3 equals the given
        // address exactly, using mDatabase. Returns null when no contact has that address.
        String[] ContactsListColumns = {
                "_id", // 0
                KEY_SDCONTACTS_PREFIX, // 1
                KEY_SDCONTACTS_LASTNAME, // 2
                KEY_SDCONTACTS_MIDDLENAME, // 3
                KEY_SDCONTACTS_FIRSTNAME, // 4
                KEY_SDCONTACTS_SUFFIX, // 5
                KEY_SDCONTACTS_FILEAS, // 6
                KEY_SDCONTACTS_NICKNAME, // 7
                KEY_SDCONTACTS_DEPARTMENT, // 8
                KEY_SDCONTACTS_TITLE, // 9
                KEY_SDCONTACTS_OFFICELOCATION, // 10
                KEY_SDCONTACTS_COMPANY_NAME, // 11
                KEY_SDCONTACTS_YOMIFIRSTNAME, // 12
                KEY_SDCONTACTS_YOMILASTNAME, // 13
                KEY_SDCONTACTS_YOMICOMPANYNAME, // 14
                KEY_SDCONTACTS_MANAGER_NAME, // 15
                KEY_SDCONTACTS_ASSISTANT_NAME, // 16
                KEY_SDCONTACTS_SPOUSE, // 17
                KEY_SDCONTACTS_BIRTHDAY, // 18
                KEY_SDCONTACTS_WEBPAGE, // 19
                KEY_SDCONTACTS_NOT_SBODY, // 20
                KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER, // 21
                KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER, // 22
                KEY_SDCONTACTS_RADIO_TELEPHONE_NUMBER, // 23
                KEY_SDCONTACTS_PAGER_NUMBER, // 24
                KEY_SDCONTACTS_ASSISTANT_TELEPHONE_NUMBER, // 25
                KEY_SDCONTACTS_FAX_HOME, // 26
                KEY_SDCONTACTS_MMS, // 27
                KEY_SDCONTACTS_FAX_WORK, // 28
                KEY_SDCONTACTS_COMPANY_MAIN, // 29
                KEY_SDCONTACTS_HOME_CITY, // 30
                KEY_SDCONTACTS_HOME_COUNTRY, // 31
                KEY_SDCONTACTS_HOME_CODE, // 32
                KEY_SDCONTACTS_HOME_STATE, // 33
                KEY_SDCONTACTS_HOME_STREET, // 34
                KEY_SDCONTACTS_WORK_CITY, // 35
                KEY_SDCONTACTS_WORK_COUNTRY, // 36
                KEY_SDCONTACTS_WORK_CODE, // 37
                KEY_SDCONTACTS_WORK_STATE, // 38
                KEY_SDCONTACTS_WORK_STREET, // 39
                KEY_SDCONTACTS_OTHER_CITY, // 40
                KEY_SDCONTACTS_OTHER_COUNTRY, // 41
                KEY_SDCONTACTS_OTHER_CODE, // 42
                KEY_SDCONTACTS_OTHER_STATE, // 43
                KEY_SDCONTACTS_OTHER_STREET, // 44
                KEY_SDCONTACTS_BUSINESS_CUSTOMERID, // 45
                KEY_SDCONTACTS_BUSINESS_GOVERMENTID, // 46
                KEY_SDCONTACTS_BUSINESS_ACCOUNTNAME, // 47
                KEY_SDCONTACTS_PERSONAL_ANNIVERSARY, // 48
                KEY_SDCONTACTS_CHILDREN, // 49
                KEY_SDCONTACTS_EMAIL1_ADDRESS,
                KEY_SDCONTACTS_EMAIL1_DISPLAY_NAME, // 50,
                KEY_SDCONTACTS_EMAIL2_ADDRESS,
                KEY_SDCONTACTS_EMAIL2_DISPLAY_NAME, // 52
                KEY_SDCONTACTS_EMAIL3_ADDRESS, KEY_SDCONTACTS_EMAIL3_DISPLAY_NAME, // 54
                KEY_SDCONTACTS_IMS1_ADDRESS, // 56
                KEY_SDCONTACTS_IMS2_ADDRESS, // 57
                KEY_SDCONTACTS_IMS3_ADDRESS, // 58
                KEY_SDCONTACTS_HOMEPHONES1_PHONE, KEY_SDCONTACTS_HOMEPHONES1_TYPE, // 60
                KEY_SDCONTACTS_HOMEPHONES2_PHONE, KEY_SDCONTACTS_HOMEPHONES2_TYPE, // 62
                KEY_SDCONTACTS_WORKPHONES1_PHONE, KEY_SDCONTACTS_WORKPHONES1_TYPE, // 64
                KEY_SDCONTACTS_WORKPHONES2_PHONE, KEY_SDCONTACTS_WORKPHONES2_TYPE, // 66
                KEY_SDCONTACTS_ACCOUNT_KEY, // 67
                KEY_SDCONTACTS_PICTURE // 68
        };
        Cursor list = null;
        // The same address is bound three times, once per email column; = is case-sensitive,
        // unlike the LIKE searches above.
        list = mDatabase.query(TABLE_CONTACTS, ContactsListColumns, KEY_SDCONTACTS_EMAIL1_ADDRESS
                + " = ? OR "
                + KEY_SDCONTACTS_EMAIL2_ADDRESS
                + " = ? OR " + KEY_SDCONTACTS_EMAIL3_ADDRESS + " = ?", new String[] {
                    email, email, email
                }, null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }

        SDContacts contract = null;
        // When several contacts share the address, only the first row returned is used, and there
        // is no ORDER BY to fix which one that is.
        if (list.moveToFirst()) {
            contract = new SDContacts();
            contract.setId(list.getLong(0));
            contract.setPrefix(list.getString(1));
            contract.setLastName(list.getString(2));
            contract.setMiddleName(list.getString(3));
            contract.setFirstName(list.getString(4));
            contract.setSuffix(list.getString(5));
            contract.setFileAs(list.getString(6));
            contract.setNickName(list.getString(7));
            contract.setDepartment(list.getString(8));
            contract.setTitle(list.getString(9));
            contract.setOfficeLocation(list.getString(10));
            contract.setCompanyName(list.getString(11));
            contract.setYomiFirstName(list.getString(12));
            contract.setYomiLastName(list.getString(13));
            contract.setYomiCompanyName(list.getString(14));
            contract.setManager_name(list.getString(15));
            contract.setAssistant_name(list.getString(16));
            contract.setSpouse(list.getString(17));
            contract.setBirthday(list.getString(18));
            contract.setWebpage(list.getString(19));
            contract.setNotsBody(list.getString(20));
            contract.setMobile_telephone_number(list.getString(21));
            contract.setCar_telephone_number(list.getString(22));
            contract.setRadio_telephone_number(list.getString(23));
            contract.setPager_number(list.getString(24));
            contract.setAssistant_telephone_number(list.getString(25));
            contract.setFax_home(list.getString(26));
            contract.setMms(list.getString(27));
            contract.setFax_work(list.getString(28));
            contract.setCompany_main(list.getString(29));
            Address home = new Address();
            home.city = list.getString(30);
            home.country = list.getString(31);
            home.code = list.getString(32);
            home.state = list.getString(33);
            home.street = list.getString(34);
            contract.setHome(home);
            Address work = new Address();
            work.city = list.getString(35);
            work.country = list.getString(36);
            work.code = list.getString(37);
            work.state = list.getString(38);
            work.street = list.getString(39);
            contract.setWork(work);
            Address other = new Address();
            other.city = list.getString(40);
            other.country = list.getString(41);
            other.code = list.getString(42);
            other.state = list.getString(43);
            other.street = list.getString(44);
            contract.setOther(other);
            EasBusiness business = new EasBusiness();
            business.customerId = list.getString(45);
            business.governmentId = list.getString(46);
            business.accountName = list.getString(47);
            contract.setBusiness(business);
            EasPersonal personal = new EasPersonal();
            personal.anniversary = list.getString(48);
            contract.setPersonal(personal);
            // Children, emails, IMs and phones are built with the same null-skipping rules as
            // query_SDContactById.
            ArrayList<String> children = new ArrayList<String>();
            children.add(list.getString(49));
            contract.setChildren(children);
            // if there is more email-account in one contact, store it. this is
            // for search contacts by email address.
            ArrayList<EmailRow> erows = new ArrayList<EmailRow>();
            EmailRow erow1 = new EmailRow();
            erow1.email = list.getString(50);
            erow1.displayName = list.getString(51);
            if (erow1.email != null)
                erows.add(erow1);

            EmailRow erow2 = new EmailRow();
            erow2.email = list.getString(52);
            erow2.displayName = list.getString(53);
            if (erow2.email != null)
                erows.add(erow2);

            EmailRow erow3 = new EmailRow();
            erow3.email = list.getString(54);
            erow3.displayName = list.getString(55);
            if (erow3.email != null)
                erows.add(erow3);

            contract.setEmails(erows);
            // ims-- max 3 row
            ArrayList<ImRow> irows = new ArrayList<ImRow>();
            ImRow irow1 = new ImRow();
            irow1.im = list.getString(56);
            if (irow1.im != null)
                irows.add(irow1);

            ImRow irow2 = new ImRow();
            irow2.im = list.getString(57);
            if (irow2.im != null)
                irows.add(irow2);

            ImRow irow3 = new ImRow();
            irow3.im = list.getString(58);
            if (irow3.im != null)
                irows.add(irow3);

            contract.setIms(irows);
            // Homephones---max rows 2;
            ArrayList<PhoneRow> hprows = new ArrayList<PhoneRow>();
            PhoneRow hrow1 = new PhoneRow();
            hrow1.phone = list.getString(59);
            hrow1.type = list.getInt(60);
            if (hrow1.phone != null)
                hprows.add(hrow1);

            PhoneRow hrow2 = new PhoneRow();
            hrow2.phone = list.getString(61);
            hrow2.type = list.getInt(62);
            if (hrow2.phone != null)
                hprows.add(hrow2);
            contract.setHomePhones(hprows);

            // Workphones-- max rows 2
            ArrayList<PhoneRow> wrows = new ArrayList<PhoneRow>();
            PhoneRow wrow1 = new PhoneRow();
            wrow1.phone = list.getString(63);
            wrow1.type = list.getInt(64);
            if (wrow1.phone != null)
                wrows.add(wrow1);

            PhoneRow wrow2 = new PhoneRow();
            wrow2.phone = list.getString(65);
            wrow2.type = list.getInt(66);
            if (wrow2.phone != null)
                wrows.add(wrow2);
            contract.setWorkPhones(wrows);

            contract.setAccount_key(list.getString(67));
            contract.setPicture(list.getString(68));
        }

        closeDB(list, mDatabase);
        return contract;
    }

    /**
     * query the fileAs name of the contact that has the given email address.
     * 
     * @param email
     * @return
     */
    public synchronized String query_SDContact_NameByEmail(String email) {
        // Returns the fileAs value of the first contact whose email1, email2 or email3 equals the
        // address exactly, or null when none does. A matching contact with no fileAs also yields
        // null.
        String[] ContactsListColumns = {
                KEY_SDCONTACTS_FILEAS, // 0
        };
        Cursor list = null;
        list = mDatabase.query(TABLE_CONTACTS, ContactsListColumns, KEY_SDCONTACTS_EMAIL1_ADDRESS
                + " = ? OR "
                + KEY_SDCONTACTS_EMAIL2_ADDRESS
                + " = ? OR " + KEY_SDCONTACTS_EMAIL3_ADDRESS + " = ?", new String[] {
                    email, email, email
                }, null, null, null);

        if (Integer.valueOf(list.getCount()) <= 0) {
            closeDB(list, mDatabase);
            return null;
        }

        String filesName = null;
        // Only column 0 (fileAs) is projected, so this avoids loading the full contact record.
        if (list.moveToFirst()) {
            filesName = list.getString(0);
        }

        closeDB(list, mDatabase);
        return filesName;
    }

    /**
     * Search messages from local database by conversation id.
     * 
     * @param context
     * @param conversationId
     * @return
     */
    public synchronized static ArrayList<MailListItem> queryAllMessageFromConversationId(
            Context context, long conversationId) {
        // Lists every message of one conversation through the content resolver and
        // EmailContent.Message.CONTENT_URI rather than the direct database handle. Returns an
        // empty list, never null, when nothing matches.
        List<MailListItem> mailist = new ArrayList<MailListItem>();
        MailListItem msg = null;
        // conversationId is a long, so concatenating it produces a plain number with no quoting
        // needed.
        String selection = "conversationId=" + conversationId;
        String[] MESSAGE_PROJECTION = {
                "_id", // 0
                "accountKey",// 1
                "mailboxKey", // 2
                "syncServerId",// 3
                "flagFavorite", // 4
        };
        // Each item carries only id, account key, mailbox key, sync server id and favorite flag.
        Cursor cs = context.getContentResolver().query(
                EmailContent.Message.CONTENT_URI,
                MESSAGE_PROJECTION,
                selection, null,
                null);
        // An empty cursor skips the loop and the empty list is returned.
        if (cs.moveToFirst()) {
            do {
                msg = new MailListItem(context);
                msg.setRecordId(cs.getLong(0));
                msg.setAccountKey(cs.getInt(1));
                msg.setMailboxKey(cs.getInt(2));
                msg.setServerId(cs.getString(3));
                msg.setFlagFavorite(cs.getInt(4));
                mailist.add(msg);
            } while (cs.moveToNext());
        }

        cs.close();
        // The cast succeeds because mailist was created as an ArrayList.
        return (ArrayList<MailListItem>) mailist;
    }

    /**
     * Search messages of the conversation from local database except those in
     * the given (trash) mailbox.
     * 
     * @param context
     * @param conversationId
     * @param trashkey
     * @return
     */
    public synchronized static ArrayList<MailListItem> queryAllMessageFromConversationIdForArchive(
            Context context,
            long conversationId, long trashkey) {
        List<MailListItem> mailist = new ArrayList<MailListItem>();
        MailListItem msg = null;
        // Same conversation listing, leaving out messages whose mailboxKey equals trashkey.
        // Example: conversation 7 with messages in mailboxes 3 and 9 and trashkey 9 returns only
        // the message in mailbox 3.
        String selection = "conversationId=" + conversationId
                + " AND mailboxKey != "
                + String.valueOf(trashkey);
        String[] MESSAGE_PROJECTION = {
                "_id", // 0
                "accountKey",// 1
                "mailboxKey", // 2
                "syncServerId",// 3
                "flagFavorite", // 4
        };
        Cursor cs = context.getContentResolver().query(
                EmailContent.Message.CONTENT_URI,
                MESSAGE_PROJECTION,
                selection, null,
                null);
        if (cs.moveToFirst()) {
            do {
                msg = new MailListItem(context);
                msg.setRecordId(cs.getLong(0));
                msg.setAccountKey(cs.getInt(1));
                msg.setMailboxKey(cs.getInt(2));
                msg.setServerId(cs.getString(3));
                msg.setFlagFavorite(cs.getInt(4));
                mailist.add(msg);
            } while (cs.moveToNext());
        }

        cs.close();
        return (ArrayList<MailListItem>) mailist;
    }

    /**
     * Search messages from local database whose messageId equals the given
     * one.
     * 
     * @param context
     * @param messageId
     * @return
     */
    public synchronized static ArrayList<MailListItem> queryAllMessageFromMessagId(Context context,
            String messageId) {
        // Lists messages whose messageId column equals the given value, read through the direct
        // database handle. Returns an empty list when nothing matches.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        List<MailListItem> mailist = new ArrayList<MailListItem>();
        MailListItem msg = null;
        String selection = "messageId=?";
        String[] columns = new String[] {
                "_id", // 0
                "accountKey",// 1
                "mailboxKey", // 2
                "syncServerId",// 3
                "displayName", // 4
                "flagAttachment", // 5
                "messageId" // 6
        };
        // The value is bound through String.valueOf, so a null messageId is bound as the text
        // "null".
        Cursor cs = db.query(TABLE_MESSAGE, columns,
                selection, new String[] {
                        String.valueOf(messageId)
                },
                null, null, null);
        if (cs.moveToFirst()) {
            do {
                msg = new MailListItem(context);
                msg.setRecordId(cs.getLong(0));
                msg.setAccountKey(cs.getInt(1));
                msg.setMailboxKey(cs.getInt(2));
                msg.setServerId(cs.getString(3));
                msg.setDisplayName(cs.getString(4));
                msg.setFlagAttachment(cs.getInt(5));
                msg.setMessageId(cs.getString(6));
                mailist.add(msg);
            } while (cs.moveToNext());
        }

        // The cursor is closed directly; the shared database stays open.
        cs.close();
        return (ArrayList<MailListItem>) mailist;
    }

    /**
     * Search message item from local database by serverId(uid;primary key)
     * 
     * @param context
     * @param serverId
     * @return
     */
    public synchronized static ArrayList<MailListItem> queryAllMessageFromServerId(Context context,
            String serverId) {
        // Lists messages whose syncServerId equals the given server id, with the same seven
        // columns as queryAllMessageFromMessagId. Returns an empty list when nothing matches.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        List<MailListItem> mailist = new ArrayList<MailListItem>();
        MailListItem msg = null;

        String selection = "syncServerId=?";

        String[] columns = new String[] {
                "_id", // 0
                "accountKey",// 1
                "mailboxKey", // 2
                "syncServerId",// 3
                "displayName", // 4
                "flagAttachment", // 5
                "messageId" // 6
        };
        // Several rows can match, for example copies of the same server message in different
        // mailboxes, so every match is returned.
        Cursor cs = db.query(TABLE_MESSAGE, columns,
                selection, new String[] {
                        String.valueOf(serverId)
                },
                null, null, null);
        if (cs.moveToFirst()) {
            do {
                msg = new MailListItem(context);
                msg.setRecordId(cs.getLong(0));
                msg.setAccountKey(cs.getInt(1));
                msg.setMailboxKey(cs.getInt(2));
                msg.setServerId(cs.getString(3));
                msg.setDisplayName(cs.getString(4));
                msg.setFlagAttachment(cs.getInt(5));
                msg.setMessageId(cs.getString(6));
                mailist.add(msg);
            } while (cs.moveToNext());
        }

        cs.close();
        return (ArrayList<MailListItem>) mailist;
    }

    /**
     * Move all messages of the conversation to the given mailbox.
     * 
     * @param context
     * @param conversationId
     * @param mailboxKey
     */
    public synchronized static void deleteMessage(Context context, long conversationId,
            long mailboxKey) {

        // Moves every message of the conversation into the given mailbox by rewriting mailboxKey
        // directly in the Message table; nothing is removed despite the method's name.
        SQLiteDatabase db = MyDBHelper.getInstance().getDatabase(context);
        ContentValues values = new ContentValues();

        values.put("mailboxKey", mailboxKey);
        // The conversation id is bound as its decimal text; the number of rows changed is not
        // returned to the caller.
        db.update("Message", values,
                "conversationId = ? ",
                new String[] {
                        ""
                                + conversationId
                });
        closeDB(null, db);
    }

    /**
     * Query the local id of the message with the given server id in the given
     * mailbox, -1 if none.
     * 
     * @param context
     * @param serverId
     * @param mailboxKey
     * @return
     */
    public synchronized static long queryLocalmid(Context context, String serverId,
            long mailboxKey) {
        // Returns the local _id of the message with the given server id in the given mailbox, read
        // through the content resolver, or -1 when there is none.
        String selection = "syncServerId=? AND mailboxKey=?";

        String[] selectionArgs = new String[] {
                serverId, String.valueOf(mailboxKey)
        };
        String[] MESSAGE_PROJECTION = {
            "_id"
        };

        Cursor c = context.getContentResolver()
                .query(EmailContent.Message.CONTENT_URI,
                        MESSAGE_PROJECTION, selection, selectionArgs, null);
        // -1 marks not found, since local ids from the provider are positive.
        long id = -1;
        // A null cursor from the resolver is tolerated and leaves the result at -1.
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    /**
     * Check whether the message with the given server id is saved in the given
     * mailbox.
     * 
     * @param context
     * @param serverId
     * @param mailboxKey
     * @return
     */
    public synchronized static boolean isSavedMessage(Context context, String serverId,
            long mailboxKey) {
        // Reports whether a message with the given server id exists in the given mailbox, through
        // the content resolver.
        String[] mProjection = {
            "syncServerId"
        };
        String selection = "syncServerId=? AND mailboxKey=?";

        String[] selectionArgs = new String[] {
                serverId, String.valueOf(mailboxKey)
        };
        Cursor c = context.getContentResolver()
                .query(EmailContent.Message.CONTENT_URI,
                        mProjection, selection, selectionArgs, null);

        // The count is taken before the cursor is closed; a null cursor counts as not saved.
        boolean isSave = (c != null && c.getCount() > 0);
        if (c != null) {
            c.close();
        }

        return isSave;
    }

    /**
     * Stores each contact of the list into SdContacts, reusing the id of an existing row with the
     * same account key, fileAs and first email address so that row is replaced instead of
     * duplicated. Returns the row id of the last replace, or 0 for an empty list. The list itself
     * must not be null.
     */
    public synchronized static long insert_SDContacts0(Context context, String email,
            int write_body,
            List<SDContacts> contactsList, long accountKey) {
        SQLiteDatabase db = getInstance().getDatabase(context);
        long result = 0;

        for (int i = 0; i < contactsList.size(); i++) {
            // Example id: a clock value of 123456789012 and a random part of 5555 give
            // "1234567890125555". The random part lies in 1000 to 9999 because 1000 +
            // Math.random() * 9000 is in [1000, 10000) before the cast drops the fraction.
            ContentValues values = new ContentValues();
            // Id is the current time followed by a random four-digit number.
            values.put("_id",
                    "" + System.currentTimeMillis() + (int) (1000 + Math.random() * 9000));
            // Each scalar field is written only when it is neither null nor empty, so blank values
            // leave the column out of the row; the replace then stores NULL for every column left
            // out.
            String prefix = contactsList.get(i).getPrefix();
            if (!"".equals(prefix) && prefix != null)
                values.put(KEY_SDCONTACTS_PREFIX, prefix);

            String lastName = contactsList.get(i).getLastName();
            if (!"".equals(lastName) && lastName != null)
                values.put(KEY_SDCONTACTS_LASTNAME, lastName);

            String middleName = contactsList.get(i).getMiddleName();
            if (!"".equals(middleName) && middleName != null)
                values.put(KEY_SDCONTACTS_MIDDLENAME, middleName);

            String firstName = contactsList.get(i).getFirstName();
            if (!"".equals(firstName) && firstName != null)
                values.put(KEY_SDCONTACTS_FIRSTNAME, firstName);

            String suffix = contactsList.get(i).getSuffix();
            if (!"".equals(suffix) && suffix != null)
                values.put(KEY_SDCONTACTS_SUFFIX, suffix);

            String fileAs = contactsList.get(i).getFileAs();
            if (!"".equals(fileAs) && fileAs != null)
                values.put(KEY_SDCONTACTS_FILEAS, fileAs);

            String nickName = contactsList.get(i).getNickName();
            if (!"".equals(nickName) && nickName != null)
                values.put(KEY_SDCONTACTS_NICKNAME, nickName);

            String department = contactsList.get(i).getDepartment();
            if (!"".equals(department) && department != null)
                values.put(KEY_SDCONTACTS_DEPARTMENT, department);

            String title = contactsList.get(i).getTitle();
            if (!"".equals(title) && title != null)
                values.put(KEY_SDCONTACTS_TITLE, title);

            String officeLocation = contactsList.get(i).getOfficeLocation();
            if (!"".equals(officeLocation) && officeLocation != null)
                values.put(KEY_SDCONTACTS_OFFICELOCATION, officeLocation);

            String companyName = contactsList.get(i).getCompanyName();
            if (!"".equals(companyName) && companyName != null)
                values.put(KEY_SDCONTACTS_COMPANY_NAME, companyName);

            String manager_name = contactsList.get(i).getManager_name();
            if (!"".equals(manager_name) && manager_name != null)
                values.put(KEY_SDCONTACTS_MANAGER_NAME, manager_name);

            String assistant_name = contactsList.get(i).getAssistant_name();
            if (!"".equals(assistant_name) && assistant_name != null)
                values.put(KEY_SDCONTACTS_ASSISTANT_NAME, assistant_name);

            String spouse = contactsList.get(i).getSpouse();
            if (!"".equals(spouse) && spouse != null)
                values.put(KEY_SDCONTACTS_SPOUSE, spouse);

            String birthday = contactsList.get(i).getBirthday();
            if (!"".equals(birthday) && birthday != null)
                values.put(KEY_SDCONTACTS_BIRTHDAY, birthday);

            String webpage = contactsList.get(i).getWebpage();
            if (!"".equals(webpage) && webpage != null)
                values.put(KEY_SDCONTACTS_WEBPAGE, webpage);

            String notsBody = contactsList.get(i).getNotsBody();
            if (!"".equals(notsBody) && notsBody != null)
                values.put(KEY_SDCONTACTS_NOT_SBODY, notsBody);

            String mobile_telephone_number = contactsList.get(i).getMobile_telephone_number();
            if (!"".equals(mobile_telephone_number) && mobile_telephone_number != null)
                values.put(KEY_SDCONTACTS_MOBILE_TELEPHONE_NUMBER, mobile_telephone_number);

            String car_telephone_number = contactsList.get(i).getCar_telephone_number();
            if (!"".equals(car_telephone_number) && car_telephone_number != null)
                values.put(KEY_SDCONTACTS_CAR_TELEPHONE_NUMBER, car_telephone_number);

            String radio_telephone_number = contactsList.get(i).getRadio_telephone_number();
            if (!"".equals(radio_telephone_number) && radio_telephone_number != null)
                values.put(KEY_SDCONTACTS_RADIO_TELEPHONE_NUMBER, radio_telephone_number);

            String pager_number = contactsList.get(i).getPager_number();
            if (!"".equals(pager_number) && pager_number != null)
                values.put(KEY_SDCONTACTS_PAGER_NUMBER, pager_number);

            String assistant_telephone_number = contactsList.get(i)
                    .getAssistant_telephone_number();
            if (!"".equals(assistant_telephone_number) && assistant_telephone_number != null)
                values.put(KEY_SDCONTACTS_ASSISTANT_TELEPHONE_NUMBER,
                        assistant_telephone_number);

            String fax_home = contactsList.get(i).getFax_home();
            if (!"".equals(fax_home) && fax_home != null)
                values.put(KEY_SDCONTACTS_FAX_HOME, fax_home);

            String fax_work = contactsList.get(i).getFax_work();
            if (!"".equals(fax_work) && fax_work != null)
                values.put(KEY_SDCONTACTS_FAX_WORK, fax_work);

            String mms = contactsList.get(i).getMms();
            if (!"".equals(mms) && mms != null)
                values.put(KEY_SDCONTACTS_MMS, mms);

            String company_main = contactsList.get(i).getCompany_main();
            if (!"".equals(company_main) && company_main != null)
                values.put(KEY_SDCONTACTS_COMPANY_MAIN, company_main);

            // getHome(), getWork(), getOther(), getBusiness() and getPersonal() are dereferenced
            // without checks, so each contact must carry non-null sub-objects; query_SDContacts
            // builds contacts that satisfy this.
            String home_city = contactsList.get(i).getHome().city;
            if (!"".equals(home_city) && home_city != null)
                values.put(KEY_SDCONTACTS_HOME_CITY, home_city);

            String home_country = contactsList.get(i).getHome().country;
            if (!"".equals(home_country) && home_country != null)
                values.put(KEY_SDCONTACTS_HOME_COUNTRY, home_country);

            String home_code = contactsList.get(i).getHome().code;
            if (!"".equals(home_code) && home_code != null)
                values.put(KEY_SDCONTACTS_HOME_CODE, home_code);

            String home_state = contactsList.get(i).getHome().state;
            if (!"".equals(home_state) && home_state != null)
                values.put(KEY_SDCONTACTS_HOME_STATE, home_state);

            String home_street = contactsList.get(i).getHome().street;
            if (!"".equals(home_street) && home_street != null)
                values.put(KEY_SDCONTACTS_HOME_STREET, home_street);

            String work_city = contactsList.get(i).getWork().city;
            if (!"".equals(work_city) && work_city != null)
                values.put(KEY_SDCONTACTS_WORK_CITY, work_city);

            String work_country = contactsList.get(i).getWork().country;
            if (!"".equals(work_country) && work_country != null)
                values.put(KEY_SDCONTACTS_WORK_COUNTRY, work_country);

            String work_code = contactsList.get(i).getWork().code;
            if (!"".equals(work_code) && work_code != null)
                values.put(KEY_SDCONTACTS_WORK_CODE, work_code);

            String work_state = contactsList.get(i).getWork().state;
            if (!"".equals(work_state) && work_state != null)
                values.put(KEY_SDCONTACTS_WORK_STATE, work_state);

            String work_street = contactsList.get(i).getWork().street;
            if (!"".equals(work_street) && work_street != null)
                values.put(KEY_SDCONTACTS_WORK_STREET, work_street);

            String other_city = contactsList.get(i).getOther().city;
            if (!"".equals(other_city) && other_city != null)
                values.put(KEY_SDCONTACTS_OTHER_CITY, other_city);

            String other_country = contactsList.get(i).getOther().country;
            if (!"".equals(other_country) && other_country != null)
                values.put(KEY_SDCONTACTS_OTHER_COUNTRY, other_country);

            String other_code = contactsList.get(i).getOther().code;
            if (!"".equals(other_code) && other_code != null)
                values.put(KEY_SDCONTACTS_OTHER_CODE, other_code);

            String other_state = contactsList.get(i).getOther().state;
            if (!"".equals(other_state) && other_state != null)
                values.put(KEY_SDCONTACTS_OTHER_STATE, other_state);

            String other_street = contactsList.get(i).getOther().street;
            if (!"".equals(other_street) && other_street != null)
                values.put(KEY_SDCONTACTS_OTHER_STREET, other_street);

            // Business and personal values follow the same non-empty rule as the scalar fields
            // above.
            String business_customerId = contactsList.get(i).getBusiness().customerId;
            if (!"".equals(business_customerId) && business_customerId != null)
                values.put(KEY_SDCONTACTS_BUSINESS_CUSTOMERID, business_customerId);

            String business_governmentId = contactsList.get(i).getBusiness().governmentId;
            if (!"".equals(business_governmentId) && business_governmentId != null)
                values.put(KEY_SDCONTACTS_BUSINESS_GOVERMENTID, business_governmentId);

            String business_accountName = contactsList.get(i).getBusiness().accountName;
            if (!"".equals(business_accountName) && business_accountName != null)
                values.put(KEY_SDCONTACTS_BUSINESS_ACCOUNTNAME, business_accountName);

            String personal_anniversary = contactsList.get(i).getPersonal().anniversary;
            if (!"".equals(personal_anniversary) && personal_anniversary != null)
                values.put(KEY_SDCONTACTS_PERSONAL_ANNIVERSARY, personal_anniversary);

            // Only the first child is stored.
            ArrayList<String> chdren = contactsList.get(i).getChildren();
            // Only the first child is written, and only when it is non-empty, because the table
            // has a single children column.
            if (chdren != null && chdren.size() > 0) {
                String children0 = chdren.get(0);
                if (!"".equals(children0) && children0 != null)
                    values.put(KEY_SDCONTACTS_CHILDREN, children0);
            }

            ArrayList<EmailRow> emailslist = contactsList.get(i).getEmails();
            // Maps list position to column pair: position 0 to email1, 1 to email2, 2 to email3.
            String emailColumns[][] = {
                    {
                            KEY_SDCONTACTS_EMAIL1_ADDRESS, KEY_SDCONTACTS_EMAIL1_DISPLAY_NAME
                    },
                    {
                            KEY_SDCONTACTS_EMAIL2_ADDRESS, KEY_SDCONTACTS_EMAIL2_DISPLAY_NAME
                    },
                    {
                            KEY_SDCONTACTS_EMAIL3_ADDRESS, KEY_SDCONTACTS_EMAIL3_DISPLAY_NAME
                    },
            };
            if (emailslist != null) {
                for (int j = 0; j < emailslist.size(); j++) {
                    EmailRow emailRow = emailslist.get(j);
                    if (emailRow != null) {
                        String email_address = emailRow.email;
                        String email_name = emailRow.displayName;
                        // A slot is filled from the row at the same list position, so a blank
                        // address leaves its slot empty instead of shifting later rows up.
                        // Example: addresses [null, b, c] store b in email2 and c in email3,
                        // leaving email1 empty; a fourth row is ignored by j < 3. The display name
                        // is written even when it is null.
                        if (!"".equals(email_address) && email_address != null && j < 3) {
                            values.put(emailColumns[j][0], email_address);
                            values.put(emailColumns[j][1], email_name);
                        }

                    }
                }
            }

            // IM rows map by position to im1 to im3; rows past the third are ignored by the length
            // check.
            String imColumns[] = {
                    KEY_SDCONTACTS_IMS1_ADDRESS, KEY_SDCONTACTS_IMS2_ADDRESS,
                    KEY_SDCONTACTS_IMS3_ADDRESS
            };
            ArrayList<ImRow> IMrows = contactsList.get(i).getIms();
            if (IMrows != null) {
                for (int m = 0; m < IMrows.size(); m++) {
                    ImRow im = IMrows.get(m);
                    if (im != null) {
                        String im_address = im.im;

                        if (!"".equals(im_address) && im_address != null
                                && m < imColumns.length) {
                            values.put(imColumns[m], im_address);
                        }

                    }
                }
            }

            // Home phone rows map by position to the two slots, writing number and type together;
            // a third row is ignored.
            String homphonesColumns[][] = {
                    {
                            KEY_SDCONTACTS_HOMEPHONES1_PHONE, KEY_SDCONTACTS_HOMEPHONES1_TYPE
                    },
                    {
                            KEY_SDCONTACTS_HOMEPHONES2_PHONE, KEY_SDCONTACTS_HOMEPHONES2_TYPE
                    },
            };
            ArrayList<PhoneRow> homephones = contactsList.get(i).getHomePhones();
            if (homephones != null) {
                for (int k = 0; k < homephones.size(); k++) {
                    PhoneRow phone = homephones.get(k);
                    if (phone != null) {
                        String phone_name = phone.phone;
                        int phone_type = phone.type;
                        if (!"".equals(phone_name) && phone_name != null
                                && k < homphonesColumns.length) {
                            values.put(homphonesColumns[k][0], phone_name);
                            values.put(homphonesColumns[k][1], phone_type);
                        }
                    }
                }
            }

            // Work phone rows map the same way onto the two work slots.
            String workphonesColumns[][] = {
                    {
                            KEY_SDCONTACTS_WORKPHONES1_PHONE, KEY_SDCONTACTS_WORKPHONES1_TYPE
                    },
                    {
                            KEY_SDCONTACTS_WORKPHONES2_PHONE, KEY_SDCONTACTS_WORKPHONES2_TYPE
                    },
            };
            ArrayList<PhoneRow> workphones = contactsList.get(i).getWorkPhones();

            if (workphones != null) {
                for (int n = 0; n < workphones.size(); n++) {
                    PhoneRow phone = workphones.get(n);
                    if (phone != null) {
                        String name_phone = phone.phone;
                        int type_phone = phone.type;
                        if (!"".equals(name_phone) && name_phone != null
                                && n < workphonesColumns.length) {
                            values.put(workphonesColumns[n][0], name_phone);
                            values.put(workphonesColumns[n][1], type_phone);
                        }
                    }
                }
            }

            // With accountKey 0 the contact is stored as local under account_key 0; any other
            // value stores the contact's own account_key instead of the argument.
            if (accountKey == 0) {

                values.put(KEY_SDCONTACTS_ACCOUNT_KEY, accountKey);
            } else {

                values.put(KEY_SDCONTACTS_ACCOUNT_KEY, contactsList.get(i).getAccount_key());
            }

            // The picture string is stored as given when non-empty.
            String picture = contactsList.get(i).getPicture();
            if (!"".equals(picture) && picture != null)
                values.put(KEY_SDCONTACTS_PICTURE, picture);

            // A contact stored before under the same account, name and first address keeps its
            // row: its id is reused, so the replace below overwrites it instead of adding a copy.
            String[] same = { values.getAsString(KEY_SDCONTACTS_ACCOUNT_KEY), fileAs,
                    values.getAsString(KEY_SDCONTACTS_EMAIL1_ADDRESS) };
            // Null parts become empty strings so they can be compared with the ifnull(column,'')
            // forms in the lookup, which makes a missing value match a missing column.
            for (int k = 0; k < same.length; k++) {
                same[k] = same[k] == null ? "" : same[k];
            }
            // All three conditions must hold; a contact whose fileAs or first email changed is
            // stored as a new row with the new id.
            Cursor stored = db.query(TABLE_CONTACTS, new String[] { "_id" }, "ifnull("
                    + KEY_SDCONTACTS_ACCOUNT_KEY + ",'')=? AND ifnull(" + KEY_SDCONTACTS_FILEAS
                    + ",'')=? AND ifnull(" + KEY_SDCONTACTS_EMAIL1_ADDRESS + ",'')=?", same, null,
                    null, null);
            // When a stored row matches, its id replaces the generated one; only the first match
            // is used.
            if (stored.moveToFirst()) {
                values.put("_id", stored.getLong(0));
            }
            // The lookup cursor is closed directly before the write.
            stored.close();

            // Insert or replace the contact row.
            result = db.replace(TABLE_CONTACTS, null, values);
        }

        // result holds the row id from the last replace only: -1 if that write failed, 0 if the
        // list was empty.
        closeDB(null, db);
        return result;
    }
}
