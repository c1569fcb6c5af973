/*
 * Checks the provider end to end through a ContentResolver. Insert must return an item URI and
 * notify observers, and a repeated UNIQUE key must update the row that already exists. Query must
 * honour projection, selection, sort order and group-by URIs, and update and delete must respect
 * item URIs and count rows. getType, applyBatch and bad URIs are covered too. setUp registers the
 * provider and empties the tables the tests write to; watch records notifications in mChanges.
 */
package nl.dortadex.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the provider as the app does: created from the manifest, called through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseConfigProviderTest {
    /**
     * The URIs reported to observers set up by watch, in order of arrival; JUnit makes a fresh
     * instance, and so a fresh list, for each test.
     */
    private final List<Uri> mChanges = new ArrayList<>();
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Creates the provider and registers it under its manifest authority, so resolver calls on
        // CONTENT_URI_BASE URIs reach it.
        Robolectric.setupContentProvider(DatabaseConfigProvider.class);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database helper is one per process, so rows would outlive a test: start empty.
        for (String name : new String[]{"article", "social_news", "formation", "notification", "club", "league", "player", "lineup"}) {
            mResolver.delete(table(name), null, null);
        }
    }

    private static Uri table(String name) {
        // A table URI such as CONTENT_URI_BASE/article; appending "/<_id>" gives the URI of one
        // row.
        return Uri.parse(DatabaseConfigProvider.CONTENT_URI_BASE + "/" + name);
    }

    private static ContentValues values(Object... keysAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Every value is stored as text, e.g. 101 becomes "101", and the INTEGER affinity of
            // the columns turns numeric text back into integers. Arguments must come in key, value
            // pairs.
            values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return values;
    }

    private void watch(Uri uri) {
        // notifyForDescendants is true, so changes to item URIs under the watched URI are recorded
        // too; with a null Handler, onChange is called directly on the notifying thread.
        mResolver.registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                mChanges.add(changed);
            }
        });
    }

    /** The given column of every row that the query gives, in order. */
    private List<String> column(Cursor cursor, String column) {
        final List<String> res = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Throws IllegalArgumentException if the column is not in the cursor, e.g. when a
            // projection left it out.
            res.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return res;
    }

    @Test
    public void insertReturnsTheRowsUriAndNotifies() {
        final Uri article = table("article");
        watch(article);

        final Uri item = mResolver.insert(article, values("id", 101));

        final List<String> ids = column(mResolver.query(article, null, "id = ?", new String[]{"101"}, null), "_id");
        // insert returns the table URI with the new row's _id appended.
        assertEquals(Uri.withAppendedPath(article, ids.get(0)), item);
        assertEquals(Arrays.asList("101"), column(mResolver.query(item, null, null, null, null), "id"));
        // Exactly one notification, sent on the table URI rather than on the item URI.
        assertEquals(Arrays.asList(article), mChanges);

        // An insert through notify(article, false) sends no notification, so the count stays at
        // one.
        mResolver.insert(DatabaseConfigProvider.notify(article, false), values("id", 102));
        assertEquals(1, mChanges.size());
    }

    @Test
    public void insertOnAnExistingKeyUpdatesThatRow() {
        // Each entry holds a table, its first values, then values that repeat the UNIQUE key of
        // the first (id, match_id or topic).
        final Object[][] rows = {
                {"social_news", values("id", 5, "news_date", 1), values("id", 5, "news_date", 2)},
                {"formation", values("match_id", 7), values("match_id", 7)},
                {"notification", values("topic", "goals"), values("topic", "goals")},
        };
        for (Object[] row : rows) {
            final Uri uri = table((String) row[0]);
            final Uri first = mResolver.insert(uri, (ContentValues) row[1]);

            // A second insert on an existing key returns the first row's URI instead of adding a
            // row.
            assertEquals(first, mResolver.insert(uri, (ContentValues) row[2]));
            assertEquals(Arrays.asList(first.getLastPathSegment()), column(mResolver.query(uri, null, null, null, null), "_id"));
        }
        // The second insert's news_date 2 replaced the first's 1, so the row was updated and not
        // just kept.
        assertEquals(Arrays.asList("2"), column(mResolver.query(table("social_news"), null, null, null, null), "news_date"));

        // Without a key to find the row by, no row is updated
        final Uri lineup = table("lineup");
        mResolver.insert(lineup, values("_id", 1));
        mResolver.insert(lineup, values("_id", 2));
        // lineup has no UNIQUE column, so an insert on a taken _id is ignored and the returned URI
        // ends in -1, the row id an ignored insert gives.
        assertEquals(Uri.withAppendedPath(lineup, "-1"), mResolver.insert(lineup, values("_id", 1)));
        assertEquals(Arrays.asList("1", "2"), column(mResolver.query(lineup, null, null, null, "_id"), "_id"));
    }

    @Test
    public void queryTakesProjectionSelectionSortOrderAndGroupBy() {
        final Uri news = table("social_news");
        final int[] dates = {1, 3, 2, 3};
        for (int i = 0; i < dates.length; i++) {
            mResolver.insert(news, values("id", i + 1, "news_date", dates[i]));
        }

        // With no sort order, social_news rows come back by news_date, highest first: 3, 3, 2, 1.
        assertEquals(Arrays.asList("3", "3", "2", "1"), column(mResolver.query(news, null, null, null, null), "news_date"));

        // news_date > 1 keeps ids 2, 3 and 4 (dates 3, 2, 3); "id DESC" orders them 4, 3, 2, and
        // the projection returns only the id column.
        final Cursor picked = mResolver.query(news, new String[]{"id"}, "news_date > ?", new String[]{"1"}, "id DESC");
        assertArrayEquals(new String[]{"id"}, picked.getColumnNames());
        assertEquals(Arrays.asList("4", "3", "2"), column(picked, "id"));

        // A groupBy URI folds rows that share a news_date into one, so the two 3s become one row,
        // leaving 3, 2, 1.
        final Cursor grouped = mResolver.query(DatabaseConfigProvider.groupBy(news, "news_date"), new String[]{"news_date"}, null, null, null);
        assertEquals(Arrays.asList("3", "2", "1"), column(grouped, "news_date"));
    }

    @Test
    public void updateKeepsAnItemUriToItsRow() {
        final Uri club = table("club");
        final Uri second = mResolver.insert(club, values("id", 2));
        mResolver.insert(club, values("id", 3));

        // On a table URI the selection alone decides which rows change: only id 2 changes, to 20.
        assertEquals(1, mResolver.update(club, values("id", 20), "id = ?", new String[]{"2"}));
        // On an item URI only that row can change: the selection matches ids 20 and 3, yet only
        // the row behind second is updated, to 21.
        assertEquals(1, mResolver.update(second, values("id", 21), "id = ? or id = ?", new String[]{"20", "3"}));
        assertEquals(Arrays.asList("21", "3"), column(mResolver.query(club, null, null, null, "_id"), "id"));
    }

    @Test
    public void deleteCountsRowsAndNotifiesOnlyWhenSomethingWent() {
        final Uri league = table("league");
        final Uri first = mResolver.insert(league, values("id", 1));
        mResolver.insert(league, values("id", 2));
        mResolver.insert(league, values("id", 3));
        // Watching starts after the inserts, so only the deletes below are counted.
        watch(league);

        assertEquals(1, mResolver.delete(first, null, null));
        // After the item-URI delete removed id 1, "id > 1" removes ids 2 and 3 in one call.
        assertEquals(2, mResolver.delete(league, "id > ?", new String[]{"1"}));
        // One notification for each delete call that removed rows.
        assertEquals(2, mChanges.size());
        // id 2 is already gone: zero rows are deleted and the unchanged count shows no
        // notification was sent.
        assertEquals(0, mResolver.delete(league, "id = ?", new String[]{"2"}));
        assertEquals(2, mChanges.size());
    }

    @Test
    public void getTypeTellsTablesFromRows() {
        // A table URI gets the dir type and an item URI the item type, each ending in the table
        // name; an unknown table gives null rather than throwing.
        assertEquals("vnd.android.cursor.dir/club", mResolver.getType(table("club")));
        assertEquals("vnd.android.cursor.item/menu_item", mResolver.getType(table("menu_item/4")));
        assertNull(mResolver.getType(table("nothing")));
    }

    @Test
    public void applyBatchResolvesBackReferences() throws Exception {
        final Uri player = table("player");
        // Operation 1 updates the row whose _id comes from operation 0's result URI, placed into
        // the one-slot selection args; operation 2 inserts a club whose id is that same _id.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>(Arrays.asList(
                ContentProviderOperation.newInsert(player).withValue("id", 1).build(),
                ContentProviderOperation.newUpdate(player).withValue("id", 2)
                        .withSelection("_id = ?", new String[1]).withSelectionBackReference(0, 0).build(),
                ContentProviderOperation.newInsert(table("club")).withValueBackReference("id", 0).build()));

        final ContentProviderResult[] results = mResolver.applyBatch(DatabaseConfigProvider.AUTHORITY, operations);

        final String playerId = results[0].uri.getLastPathSegment();
        assertEquals(Integer.valueOf(1), results[1].count);
        assertEquals(Arrays.asList("2"), column(mResolver.query(results[0].uri, null, null, null, null), "id"));
        assertEquals(Arrays.asList(playerId), column(mResolver.query(results[2].uri, null, null, null, null), "id"));

        // One failed operation fails the batch and undoes the rest
        final ArrayList<ContentProviderOperation> failing = new ArrayList<>(Arrays.asList(
                ContentProviderOperation.newInsert(player).withValue("id", 3).build(),
                ContentProviderOperation.newDelete(player).withSelection("id = ?", new String[]{"4"}).withExpectedCount(1).build()));
        // The delete expects one row with id 4 and finds none, so the whole batch throws.
        assertThrows(OperationApplicationException.class, () -> mResolver.applyBatch(DatabaseConfigProvider.AUTHORITY, failing));
        // The id 3 insert made earlier in the same batch was undone, leaving only the player from
        // the first batch.
        assertEquals(Arrays.asList("2"), column(mResolver.query(player, null, null, null, null), "id"));
    }

    @Test
    public void unknownTablesAndNonNumericIdsAreRejected() {
        for (Uri uri : new Uri[]{table("nothing"), table("article/abc")}) {
            // Query, update and delete each throw IllegalArgumentException for an unknown table
            // and for a non-numeric row id.
            assertThrows(IllegalArgumentException.class, () -> mResolver.query(uri, null, null, null, null));
            assertThrows(IllegalArgumentException.class, () -> mResolver.update(uri, values("id", 1), null, null));
            assertThrows(IllegalArgumentException.class, () -> mResolver.delete(uri, null, null));
        }
    }
}
