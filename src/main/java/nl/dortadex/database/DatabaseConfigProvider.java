/*
 * Exposes a SQLite database through an Android ContentProvider: each table is reached at a URI
 * under AUTHORITY named after the table, and a "/#" suffix addresses a single row by _id.
 * URI_MATCHER turns an incoming URI into an integer type. getType maps that type to a MIME type,
 * and getQueryParams maps it to the table, the default order and a selection that ANDs the path's
 * _id with the caller's filter. query, update and delete all run on the helper obtained in
 * onCreate, and the writes notify observers unless the URI says otherwise. insert skips
 * conflicting rows and then updates the existing row through getUniqueSelectionForUri. applyBatch
 * wraps every operation in one transaction and notifies each distinct URI after success.
 */
package nl.dortadex.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import nl.dortadex.database.model.ArticleSelection;
import nl.dortadex.database.model.ClubInfoSelection;
import nl.dortadex.database.model.ClubPageSelection;
import nl.dortadex.database.model.ClubSelection;
import nl.dortadex.database.model.FormationSelection;
import nl.dortadex.database.model.HomeSelection;
import nl.dortadex.database.model.LeagueSelection;
import nl.dortadex.database.model.LineupSelection;
import nl.dortadex.database.model.LiveStreamSelection;
import nl.dortadex.database.model.MatchEventSelection;
import nl.dortadex.database.model.MatchSelection;
import nl.dortadex.database.model.NotificationSelection;
import nl.dortadex.database.model.PlayRoundMatchSelection;
import nl.dortadex.database.model.PlayerPassportSelection;
import nl.dortadex.database.model.PlayerSeasonSelection;
import nl.dortadex.database.model.PlayerSelection;
import nl.dortadex.database.model.SocialNewsSelection;
import nl.dortadex.database.model.StandingRowSelection;
import nl.dortadex.database.model.StandingSelection;
import nl.dortadex.database.model.VideoUrlSelection;
import nl.dortadex.model.MenuItemSelection;
import nl.thecapitals.datalayerlib.DataLayerLib;
import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class DatabaseConfigProvider extends ContentProvider {
    private static final String TAG = DatabaseConfigProvider.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * MIME prefixes that getType joins with the table name: an item type for a row URI, a dir type
     * for a whole-table URI, e.g. "article/5" gives "vnd.android.cursor.item/article".
     */
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";
    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    /**
     * Query-parameter name that insert, update and delete read: when it is absent or equal to
     * "true" they call notifyChange, and any other value such as "false" suppresses the
     * notification; notify() appends it.
     */
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";
    /**
     * Query-parameter name that query reads as the raw GROUP BY clause, because
     * ContentProvider.query has no group-by argument; groupBy() appends it.
     */
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";

    /**
     * Authority under which every pattern in URI_MATCHER is registered, so a URI with any other
     * authority matches nothing.
     */
    public static final String AUTHORITY = "nl.dortadex.nac.database";

    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * Each table takes an even code for its whole-table URI and the next odd code for its row URI;
     * the codes only serve as switch keys and must stay unique.
     */
    protected static final int URI_TYPE_ARTICLE = 0;
    protected static final int URI_TYPE_ARTICLE_ID = 1;
    protected static final int URI_TYPE_CLUB_INFO = 2;
    protected static final int URI_TYPE_CLUB_INFO_ID = 3;
    protected static final int URI_TYPE_CLUB_PAGE = 4;
    protected static final int URI_TYPE_CLUB_PAGE_ID = 5;
    protected static final int URI_TYPE_CLUB = 6;
    protected static final int URI_TYPE_CLUB_ID = 7;
    protected static final int URI_TYPE_FORMATION = 8;
    protected static final int URI_TYPE_FORMATION_ID = 9;
    protected static final int URI_TYPE_HOME = 10;
    protected static final int URI_TYPE_HOME_ID = 11;
    protected static final int URI_TYPE_LEAGUE = 12;
    protected static final int URI_TYPE_LEAGUE_ID = 13;
    protected static final int URI_TYPE_LINEUP = 14;
    protected static final int URI_TYPE_LINEUP_ID = 15;
    protected static final int URI_TYPE_LIVE_STREAM = 16;
    protected static final int URI_TYPE_LIVE_STREAM_ID = 17;
    protected static final int URI_TYPE_MATCH_EVENT_V6 = 18;
    protected static final int URI_TYPE_MATCH_EVENT_V6_ID = 19;
    protected static final int URI_TYPE_MATCH = 20;
    protected static final int URI_TYPE_MATCH_ID = 21;
    protected static final int URI_TYPE_NOTIFICATION = 22;
    protected static final int URI_TYPE_NOTIFICATION_ID = 23;
    protected static final int URI_TYPE_PLAYERPASSPORT = 24;
    protected static final int URI_TYPE_PLAYERPASSPORT_ID = 25;
    protected static final int URI_TYPE_PLAYERSEASON = 26;
    protected static final int URI_TYPE_PLAYERSEASON_ID = 27;
    protected static final int URI_TYPE_PLAYER = 28;
    protected static final int URI_TYPE_PLAYER_ID = 29;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH = 30;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH_ID = 31;
    protected static final int URI_TYPE_SOCIAL_NEWS = 32;
    protected static final int URI_TYPE_SOCIAL_NEWS_ID = 33;
    protected static final int URI_TYPE_STANDING_ROW = 34;
    protected static final int URI_TYPE_STANDING_ROW_ID = 35;
    protected static final int URI_TYPE_STANDING = 36;
    protected static final int URI_TYPE_STANDING_ID = 37;
    protected static final int URI_TYPE_VIDEO_URL = 38;
    protected static final int URI_TYPE_VIDEO_URL_ID = 39;
    protected static final int URI_TYPE_MENU_ITEM = 40;
    protected static final int URI_TYPE_MENU_ITEM_ID = 41;

    /**
     * Starting from NO_MATCH, an unregistered URI matches as -1, so getType returns null for it
     * and getQueryParams throws IllegalArgumentException.
     */
    protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "#" wildcard matches one numeric segment, so "article/12" maps to
        // URI_TYPE_ARTICLE_ID while "article/abc" matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "article", URI_TYPE_ARTICLE);
        URI_MATCHER.addURI(AUTHORITY, "article/#", URI_TYPE_ARTICLE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_info", URI_TYPE_CLUB_INFO);
        URI_MATCHER.addURI(AUTHORITY, "club_info/#", URI_TYPE_CLUB_INFO_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_page", URI_TYPE_CLUB_PAGE);
        URI_MATCHER.addURI(AUTHORITY, "club_page/#", URI_TYPE_CLUB_PAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club", URI_TYPE_CLUB);
        URI_MATCHER.addURI(AUTHORITY, "club/#", URI_TYPE_CLUB_ID);
        URI_MATCHER.addURI(AUTHORITY, "formation", URI_TYPE_FORMATION);
        URI_MATCHER.addURI(AUTHORITY, "formation/#", URI_TYPE_FORMATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "home", URI_TYPE_HOME);
        URI_MATCHER.addURI(AUTHORITY, "home/#", URI_TYPE_HOME_ID);
        URI_MATCHER.addURI(AUTHORITY, "league", URI_TYPE_LEAGUE);
        URI_MATCHER.addURI(AUTHORITY, "league/#", URI_TYPE_LEAGUE_ID);
        URI_MATCHER.addURI(AUTHORITY, "lineup", URI_TYPE_LINEUP);
        URI_MATCHER.addURI(AUTHORITY, "lineup/#", URI_TYPE_LINEUP_ID);
        URI_MATCHER.addURI(AUTHORITY, "live_stream", URI_TYPE_LIVE_STREAM);
        URI_MATCHER.addURI(AUTHORITY, "live_stream/#", URI_TYPE_LIVE_STREAM_ID);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6", URI_TYPE_MATCH_EVENT_V6);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6/#", URI_TYPE_MATCH_EVENT_V6_ID);
        URI_MATCHER.addURI(AUTHORITY, "match", URI_TYPE_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "match/#", URI_TYPE_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "notification", URI_TYPE_NOTIFICATION);
        URI_MATCHER.addURI(AUTHORITY, "notification/#", URI_TYPE_NOTIFICATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport", URI_TYPE_PLAYERPASSPORT);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport/#", URI_TYPE_PLAYERPASSPORT_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerseason", URI_TYPE_PLAYERSEASON);
        URI_MATCHER.addURI(AUTHORITY, "playerseason/#", URI_TYPE_PLAYERSEASON_ID);
        URI_MATCHER.addURI(AUTHORITY, "player", URI_TYPE_PLAYER);
        URI_MATCHER.addURI(AUTHORITY, "player/#", URI_TYPE_PLAYER_ID);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match", URI_TYPE_PLAY_ROUND_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match/#", URI_TYPE_PLAY_ROUND_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "social_news", URI_TYPE_SOCIAL_NEWS);
        URI_MATCHER.addURI(AUTHORITY, "social_news/#", URI_TYPE_SOCIAL_NEWS_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing_row", URI_TYPE_STANDING_ROW);
        URI_MATCHER.addURI(AUTHORITY, "standing_row/#", URI_TYPE_STANDING_ROW_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing", URI_TYPE_STANDING);
        URI_MATCHER.addURI(AUTHORITY, "standing/#", URI_TYPE_STANDING_ID);
        URI_MATCHER.addURI(AUTHORITY, "video_url", URI_TYPE_VIDEO_URL);
        URI_MATCHER.addURI(AUTHORITY, "video_url/#", URI_TYPE_VIDEO_URL_ID);
        URI_MATCHER.addURI(AUTHORITY, "menu_item", URI_TYPE_MENU_ITEM);
        URI_MATCHER.addURI(AUTHORITY, "menu_item/#", URI_TYPE_MENU_ITEM_ID);
    }

    /**
     * Assigned in onCreate from DatabaseConfigSQLiteOpenHelper.getInstance, and every read and
     * write in this class goes through it.
     */
    protected DatabaseConfigSQLiteOpenHelper mDatabaseConfigSQLiteOpenHelper;

    /**
     * Handler bound to a background-priority looper thread that is created once when the class
     * loads and is never quit in this class.
     */
    private static Handler sDbHandler;

    static {
        // The static initializer runs once per process, so all provider instances share this one
        // thread and handler.
        HandlerThread thread = new HandlerThread("DatabaseConfig",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        sDbHandler = new Handler(thread.getLooper());
    }

    /**
     * Returns the shared background handler; nothing in this class posts to it itself.
     */
    public static Handler getDbHandler() {
        return sDbHandler;
    }

    @Override
    public boolean onCreate() {
        // In debug builds this uses reflection to switch on SQL statement logging in SQLiteDebug;
        // any failure is only logged, and onCreate still returns true.
        if (DataLayerLib.isDebug()) {
            try {
                Field f = Class.forName("android.database.sqlite.SQLiteDebug").getDeclaredField("DEBUG_SQL_STATEMENTS");
                f.setAccessible(true);
                f.set(null, true);
            } catch (Throwable t) { // Catch all, don't care what can go wrong
                if (DataLayerLib.isDebug())
                    Log.w(TAG, "Could not enable SQLiteDebug logging", t);
            }
        }

        // onCreate only gets the helper, and getWritableDatabase or getReadableDatabase opens the
        // database on first use by a CRUD method.
        mDatabaseConfigSQLiteOpenHelper = DatabaseConfigSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Stays null for a URI the matcher does not know, which is what getType returns in that
        // case.
        String type = null;

        final int match = URI_MATCHER.match(uri);

        switch (match) {
            case URI_TYPE_ARTICLE:
                type = TYPE_CURSOR_DIR + "article";
                break;

            case URI_TYPE_ARTICLE_ID:
                type = TYPE_CURSOR_ITEM + "article";
                break;
            case URI_TYPE_CLUB_INFO:
                type = TYPE_CURSOR_DIR + "club_info";
                break;

            case URI_TYPE_CLUB_INFO_ID:
                type = TYPE_CURSOR_ITEM + "club_info";
                break;
            case URI_TYPE_CLUB_PAGE:
                type = TYPE_CURSOR_DIR + "club_page";
                break;

            case URI_TYPE_CLUB_PAGE_ID:
                type = TYPE_CURSOR_ITEM + "club_page";
                break;
            case URI_TYPE_CLUB:
                type = TYPE_CURSOR_DIR + "club";
                break;

            case URI_TYPE_CLUB_ID:
                type = TYPE_CURSOR_ITEM + "club";
                break;
            case URI_TYPE_FORMATION:
                type = TYPE_CURSOR_DIR + "formation";
                break;

            case URI_TYPE_FORMATION_ID:
                type = TYPE_CURSOR_ITEM + "formation";
                break;
            case URI_TYPE_HOME:
                type = TYPE_CURSOR_DIR + "home";
                break;

            case URI_TYPE_HOME_ID:
                type = TYPE_CURSOR_ITEM + "home";
                break;
            case URI_TYPE_LEAGUE:
                type = TYPE_CURSOR_DIR + "league";
                break;

            case URI_TYPE_LEAGUE_ID:
                type = TYPE_CURSOR_ITEM + "league";
                break;
            case URI_TYPE_LINEUP:
                type = TYPE_CURSOR_DIR + "lineup";
                break;

            case URI_TYPE_LINEUP_ID:
                type = TYPE_CURSOR_ITEM + "lineup";
                break;
            case URI_TYPE_LIVE_STREAM:
                type = TYPE_CURSOR_DIR + "live_stream";
                break;

            case URI_TYPE_LIVE_STREAM_ID:
                type = TYPE_CURSOR_ITEM + "live_stream";
                break;
            case URI_TYPE_MATCH_EVENT_V6:
                type = TYPE_CURSOR_DIR + "match_event_v6";
                break;

            case URI_TYPE_MATCH_EVENT_V6_ID:
                type = TYPE_CURSOR_ITEM + "match_event_v6";
                break;
            case URI_TYPE_MATCH:
                type = TYPE_CURSOR_DIR + "match";
                break;

            case URI_TYPE_MATCH_ID:
                type = TYPE_CURSOR_ITEM + "match";
                break;
            case URI_TYPE_NOTIFICATION:
                type = TYPE_CURSOR_DIR + "notification";
                break;

            case URI_TYPE_NOTIFICATION_ID:
                type = TYPE_CURSOR_ITEM + "notification";
                break;
            case URI_TYPE_PLAYERPASSPORT:
                type = TYPE_CURSOR_DIR + "playerpassport";
                break;

            case URI_TYPE_PLAYERPASSPORT_ID:
                type = TYPE_CURSOR_ITEM + "playerpassport";
                break;
            case URI_TYPE_PLAYERSEASON:
                type = TYPE_CURSOR_DIR + "playerseason";
                break;

            case URI_TYPE_PLAYERSEASON_ID:
                type = TYPE_CURSOR_ITEM + "playerseason";
                break;
            case URI_TYPE_PLAYER:
                type = TYPE_CURSOR_DIR + "player";
                break;

            case URI_TYPE_PLAYER_ID:
                type = TYPE_CURSOR_ITEM + "player";
                break;
            case URI_TYPE_PLAY_ROUND_MATCH:
                type = TYPE_CURSOR_DIR + "play_round_match";
                break;

            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                type = TYPE_CURSOR_ITEM + "play_round_match";
                break;
            case URI_TYPE_SOCIAL_NEWS:
                type = TYPE_CURSOR_DIR + "social_news";
                break;

            case URI_TYPE_SOCIAL_NEWS_ID:
                type = TYPE_CURSOR_ITEM + "social_news";
                break;
            case URI_TYPE_STANDING_ROW:
                type = TYPE_CURSOR_DIR + "standing_row";
                break;

            case URI_TYPE_STANDING_ROW_ID:
                type = TYPE_CURSOR_ITEM + "standing_row";
                break;
            case URI_TYPE_STANDING:
                type = TYPE_CURSOR_DIR + "standing";
                break;

            case URI_TYPE_STANDING_ID:
                type = TYPE_CURSOR_ITEM + "standing";
                break;
            case URI_TYPE_VIDEO_URL:
                type = TYPE_CURSOR_DIR + "video_url";
                break;

            case URI_TYPE_VIDEO_URL_ID:
                type = TYPE_CURSOR_ITEM + "video_url";
                break;
            case URI_TYPE_MENU_ITEM:
                type = TYPE_CURSOR_DIR + "menu_item";
                break;

            case URI_TYPE_MENU_ITEM_ID:
                type = TYPE_CURSOR_ITEM + "menu_item";
                break;
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri,ContentValues values) {

        if (DataLayerLib.isDebug())
            Log.d(TAG, "insert uri=" + uri + " values=" + values);

        // The table name is the last path segment with no URI matching, so insert expects a
        // whole-table URI such as ".../article"; a row URI would use the numeric id as a table
        // name.
        final String table = uri.getLastPathSegment();

        long rowId;

        try {
            // CONFLICT_IGNORE makes a conflicting insert a no-op and yields -1 instead of an
            // error; any SQLiteConstraintException that still comes up is logged with uri and
            // values and rethrown to the caller.
            rowId = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (final SQLiteConstraintException e) {
            Log.e(TAG, String.format("insert exception uri = %s values = %s", uri.toString(), values.toString()), e);
            throw e;
        }

        // The insert was ignored because of a unique constraint; update the existing row instead
        if (rowId == -1) {
            // The selection depends on the URI type. Most tables key on "id", formation on
            // "match_id" and notification on "topic". When that key is missing from values, or the
            // type has no key, the selection has no condition and would reach every row, so no
            // row is updated and the URI ends in "/-1".
            final int match = URI_MATCHER.match(uri);
            final AbstractSelection selection = getUniqueSelectionForUri(uri, match,values);
            // Returning here hands back the "/-1" URI and also skips the change notification
            // further down.
            if (selection == null || TextUtils.isEmpty(selection.sel())) {
                return uri.buildUpon().appendEncodedPath(String.valueOf(rowId)).build();
            }

            // The call runs through this provider's update, so the table comes from getQueryParams
            // on the same whole-table URI, and update sends its own notification when a row
            // changes.
            final int numberOfAffectedRows = update(uri, values, selection.sel(), selection.args());

            // More than one affected row means the key in values matched several rows, and all of
            // them got the new values.
            if (numberOfAffectedRows > 1) {
                Log.w(TAG, "update after insert with unique contraint violation caused multiple rows to be updated");
            }

            // Reads back the _id of the row just updated so the returned URI names it; when no row
            // matches, rowId stays -1.
            final Cursor c = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase()
                    .query(table, new String[]{"_id"}, selection.sel(), selection.args(), null, null, null);

            if (c.moveToFirst()) {
                rowId = c.getLong(0);
            }

            c.close();
        }

        // On the conflict path that updated a row, observers are notified twice: once from update
        // and once here.
        if (rowId != -1) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);

            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        // Appends the row id as a path segment, e.g. a new article row with _id 42 yields
        // ".../article/42", and a skipped insert with no match yields ".../article/-1".
        return uri.buildUpon().appendEncodedPath(String.valueOf(rowId)).build();
    }

    /**
     * Builds the selection that finds an existing row by its key column: "id" for most tables,
     * "match_id" for formation and "topic" for notification. Tables with no listed key get a
     * selection with no condition, and row-id or unknown types return null; insert treats both the
     * empty and the null case as no match.
     */
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, int uriType,ContentValues values) {
        AbstractSelection selection = null;
        switch (uriType) {
            case URI_TYPE_ARTICLE:
                final ArticleSelection articleSelection = new ArticleSelection();
                // The key is added only when values holds it, so an insert without "id" leaves
                // this selection empty.
                if (values.containsKey("id")) {
                    articleSelection.id(values.getAsLong("id"));
                }
                selection = articleSelection;

                break;

            case URI_TYPE_CLUB_INFO:
                final ClubInfoSelection clubInfoSelection = new ClubInfoSelection();
                if (values.containsKey("id")) {
                    clubInfoSelection.id(values.getAsLong("id"));
                }
                selection = clubInfoSelection;

                break;

            // club_page, like lineup, live_stream, playerpassport, playerseason, play_round_match,
            // standing_row, standing, video_url and menu_item, has no key here, so an ignored
            // insert into these tables never updates a row.
            case URI_TYPE_CLUB_PAGE:
                selection = new ClubPageSelection();

                break;

            case URI_TYPE_CLUB:
                final ClubSelection clubSelection = new ClubSelection();
                if (values.containsKey("id")) {
                    clubSelection.id(values.getAsLong("id"));
                }
                selection = clubSelection;

                break;

            case URI_TYPE_FORMATION:
                final FormationSelection formationSelection = new FormationSelection();
                // formation rows are found by their match_id, so a second formation insert for the
                // same match_id updates the stored row.
                if (values.containsKey("match_id")) {
                    formationSelection.matchId(values.getAsLong("match_id"));
                }
                selection = formationSelection;

                break;

            case URI_TYPE_HOME:
                final HomeSelection homeSelection = new HomeSelection();
                if (values.containsKey("id")) {
                    homeSelection.id(values.getAsLong("id"));
                }
                selection = homeSelection;

                break;

            case URI_TYPE_LEAGUE:
                final LeagueSelection leagueSelection = new LeagueSelection();
                if (values.containsKey("id")) {
                    leagueSelection.id(values.getAsLong("id"));
                }
                selection = leagueSelection;

                break;

            case URI_TYPE_LINEUP:
                selection = new LineupSelection();

                break;

            case URI_TYPE_LIVE_STREAM:
                selection = new LiveStreamSelection();

                break;

            case URI_TYPE_MATCH_EVENT_V6:
                final MatchEventSelection matchEventSelection = new MatchEventSelection();
                if (values.containsKey("id")) {
                    matchEventSelection.id(values.getAsLong("id"));
                }
                selection = matchEventSelection;

                break;

            case URI_TYPE_MATCH:
                final MatchSelection matchSelection = new MatchSelection();
                if (values.containsKey("id")) {
                    matchSelection.id(values.getAsLong("id"));
                }
                selection = matchSelection;

                break;

            case URI_TYPE_NOTIFICATION:
                final NotificationSelection notificationSelection = new NotificationSelection();
                // notification rows are found by the topic string instead of a numeric id.
                if (values.containsKey("topic")) {
                    notificationSelection.topic(values.getAsString("topic"));
                }
                selection = notificationSelection;

                break;

            case URI_TYPE_PLAYERPASSPORT:
                selection = new PlayerPassportSelection();

                break;

            case URI_TYPE_PLAYERSEASON:
                selection = new PlayerSeasonSelection();

                break;

            case URI_TYPE_PLAYER:
                final PlayerSelection playerSelection = new PlayerSelection();
                if (values.containsKey("id")) {
                    playerSelection.id(values.getAsLong("id"));
                }
                selection = playerSelection;

                break;

            case URI_TYPE_PLAY_ROUND_MATCH:
                selection = new PlayRoundMatchSelection();

                break;

            case URI_TYPE_SOCIAL_NEWS:
                final SocialNewsSelection socialNewsSelection = new SocialNewsSelection();
                if (values.containsKey("id")) {
                    socialNewsSelection.id(values.getAsLong("id"));
                }
                selection = socialNewsSelection;

                break;

            case URI_TYPE_STANDING_ROW:
                selection = new StandingRowSelection();

                break;

            case URI_TYPE_STANDING:
                selection = new StandingSelection();

                break;

            case URI_TYPE_VIDEO_URL:
                selection = new VideoUrlSelection();

                break;

            case URI_TYPE_MENU_ITEM:
                selection = new MenuItemSelection();

                break;

        }

        return selection;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug())
            Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));

        // getQueryParams turns a row URI into an "_id=N" condition and throws for unknown URIs
        // before the database is touched; selectionArgs pass through unchanged because the id is
        // inlined, not bound.
        final QueryParams queryParams = getQueryParams(uri, selection, null);
        int res = -1;
        try {
            // Writes use the plain table, not tablesWithJoins, because UPDATE and DELETE act on a
            // single table.
            res = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase().update(queryParams.table, values, queryParams.selection, selectionArgs);
        } catch (final SQLiteConstraintException e) {
            Log.e(TAG, String.format("update exception uri = %s selection = %s selectionArgs = %s values = %s", uri.toString(), selection, Arrays.toString(selectionArgs), values.toString()), e);
            throw e;
        }


        // Observers are notified only when at least one row changed, so a no-op update causes no
        // requery.
        if (res != 0) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);

            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        return res;
    }

    /**
     * Deletes a set of rows. Will notify any registered {@link android.database.ContentObserver} 's if necessary.
     *
     * @param uri           The base {@link Uri} to operate on. Must match the type of query you want to perform.
     * @param selection     An optional filter to limit the scope of the delete statement.
     * @param selectionArgs An optional filter to limit the scope of the delete statement.
     * @return The amount of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug())
            Log.d(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));

        // With a whole-table URI and a null selection the delete has no WHERE clause and removes
        // every row of that table.
        final QueryParams queryParams = getQueryParams(uri, selection, null);
        int res = -1;
        try {
            res = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase().delete(queryParams.table, queryParams.selection, selectionArgs);
        } catch (final SQLiteConstraintException e) {
            Log.e(TAG, String.format("delete exception uri = %s selection = %s, selectionArgs = %s", uri.toString(), selection, Arrays.toString(selectionArgs)), e);
            throw e;
        }


        // As in update, a delete that removed nothing sends no notification.
        if (res != 0) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);

            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        if (DataLayerLib.isDebug())
            Log.d(TAG, "deleted " + res + " items on uri " + uri);

        return res;
    }


    /**
     * Query the given {@link Uri} for a list of all rows matching the constraints in the given arguments.
     *
     * @param uri           The URI to query.
     * @param selection     An optional restriction to apply to rows when querying.
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection.
     * @param sortOrder     An optional sort order; the table's default order is used when null.
     * @return A {@link android.database.Cursor} containing the results of the query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);

        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs="
                    + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy=" + groupBy);
        }

        // The projection passes through untouched, and a null projection selects all columns.
        final QueryParams queryParams = getQueryParams(uri, selection, projection);
        final Cursor res = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase()
                .query(queryParams.tablesWithJoins, queryParams.projection, queryParams.selection, selectionArgs, groupBy, null, sortOrder == null ? queryParams.orderBy : sortOrder);

        // Registers the cursor with the resolver for this URI, so a later notifyChange on it tells
        // cursor observers to reload.
        res.setNotificationUri(getContext().getContentResolver(), uri);

        // The timer starts after query() returns, so the logged duration covers the row fetch that
        // getCount triggers and not statement preparation.
        long start = System.currentTimeMillis();
        // Forces the query to execute here
        res.getCount();

        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " duration=" + (System.currentTimeMillis() - start) + "ms");
        }

        return res;
    }

    /**
     * Result of getQueryParams: table is used by update and delete, tablesWithJoins, projection
     * and orderBy by query, and selection by all three after the _id condition has been merged in.
     */
    protected static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String[] projection;
        public String selection;
        public String orderBy;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

        // The set keeps each URI once, so a batch of 100 inserts into ".../article" yields a
        // single notification at the end.
        HashSet<Uri> urisToNotify = new HashSet<>(operations.size());
        for (ContentProviderOperation cpo : operations) {
            urisToNotify.add(cpo.getUri());
        }


        // All operations share this one transaction, and endTransaction in the finally block
        // commits it only if setTransactionSuccessful was reached.
        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            int opCount = 0;
            final int numOperations = operations.size();
            // opCount advances for null operations too, so index i of results always matches
            // operation i and back references in later operations find the right earlier result;
            // null operations leave a null slot.
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];


            for (ContentProviderOperation operation : operations) {
                if (operation != null) {
                    // A failed operation throws out of the loop, so the transaction ends
                    // unsuccessful and the batch is rolled back
                    results[opCount] = operation.apply(this, results, opCount);

                    // When yielding is allowed and another thread waits for the database,
                    // yieldIfContendedSafely commits the work so far and starts a new transaction,
                    // so a later failure rolls back only the operations after that point.
                    if (operation.isYieldAllowed()) {
                        db.yieldIfContendedSafely();
                    }
                }
                opCount++;
            }
            db.setTransactionSuccessful();

            for (Uri uri : urisToNotify) {
                // These batch notifications ignore QUERY_NOTIFY and are sent on top of any
                // notifications that insert, update or delete already sent during the operations.
                this.getContext().getContentResolver().notifyChange(uri, null);
            }

            return results;
        } finally {
            // Without setTransactionSuccessful, as when an operation throws, this rolls the
            // transaction back before the exception leaves the method.
            db.endTransaction();
        }
    }

    /**
     * Maps a URI to its table and default order, and throws IllegalArgumentException for URIs the
     * matcher does not know. Each row-id case only records the id and then falls through to its
     * table case, e.g. "match/7" with selection "home_id=?" becomes table "match" with selection
     * "_id=7 and (home_id=?)".
     */
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        final QueryParams res = new QueryParams();
        String id = null;
        res.projection = projection;

        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case URI_TYPE_ARTICLE_ID:
                // The "#" pattern guarantees a numeric segment here, so the id can be put into the
                // SQL text directly.
                id = uri.getLastPathSegment();
            case URI_TYPE_ARTICLE:
                res.table = "article";
                res.tablesWithJoins = "article";
                res.orderBy = "";
                break;

            case URI_TYPE_CLUB_INFO_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_INFO:
                res.table = "club_info";
                res.tablesWithJoins = "club_info";
                res.orderBy = "";
                break;

            case URI_TYPE_CLUB_PAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_PAGE:
                res.table = "club_page";
                res.tablesWithJoins = "club_page";
                res.orderBy = "";
                break;

            case URI_TYPE_CLUB_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB:
                res.table = "club";
                res.tablesWithJoins = "club";
                res.orderBy = "";
                break;

            case URI_TYPE_FORMATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_FORMATION:
                res.table = "formation";
                res.tablesWithJoins = "formation";
                res.orderBy = "";
                break;

            case URI_TYPE_HOME_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_HOME:
                res.table = "home";
                res.tablesWithJoins = "home";
                res.orderBy = "";
                break;

            case URI_TYPE_LEAGUE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LEAGUE:
                res.table = "league";
                res.tablesWithJoins = "league";
                res.orderBy = "";
                break;

            case URI_TYPE_LINEUP_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LINEUP:
                res.table = "lineup";
                res.tablesWithJoins = "lineup";
                res.orderBy = "";
                break;

            case URI_TYPE_LIVE_STREAM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LIVE_STREAM:
                res.table = "live_stream";
                res.tablesWithJoins = "live_stream";
                res.orderBy = "";
                break;

            case URI_TYPE_MATCH_EVENT_V6_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH_EVENT_V6:
                res.table = "match_event_v6";
                res.tablesWithJoins = "match_event_v6";
                res.orderBy = "";
                break;

            case URI_TYPE_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH:
                res.table = "match";
                res.tablesWithJoins = "match";
                res.orderBy = "";
                break;

            case URI_TYPE_NOTIFICATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_NOTIFICATION:
                res.table = "notification";
                res.tablesWithJoins = "notification";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAYERPASSPORT_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERPASSPORT:
                res.table = "playerpassport";
                res.tablesWithJoins = "playerpassport";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAYERSEASON_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERSEASON:
                res.table = "playerseason";
                res.tablesWithJoins = "playerseason";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAYER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYER:
                res.table = "player";
                res.tablesWithJoins = "player";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAY_ROUND_MATCH:
                res.table = "play_round_match";
                res.tablesWithJoins = "play_round_match";
                res.orderBy = "";
                break;

            case URI_TYPE_SOCIAL_NEWS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_SOCIAL_NEWS:
                res.table = "social_news";
                res.tablesWithJoins = "social_news";
                // social_news is the only type with a default order, newest news_date first, used
                // when query gets a null sortOrder.
                res.orderBy = "news_date DESC";
                break;

            case URI_TYPE_STANDING_ROW_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING_ROW:
                res.table = "standing_row";
                res.tablesWithJoins = "standing_row";
                res.orderBy = "";
                break;

            case URI_TYPE_STANDING_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING:
                res.table = "standing";
                res.tablesWithJoins = "standing";
                res.orderBy = "";
                break;

            case URI_TYPE_VIDEO_URL_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_VIDEO_URL:
                res.table = "video_url";
                res.tablesWithJoins = "video_url";
                res.orderBy = "";
                break;

            case URI_TYPE_MENU_ITEM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MENU_ITEM:
                res.table = "menu_item";
                res.tablesWithJoins = "menu_item";
                res.orderBy = "";
                break;
            default:
                // This is what rejects unknown URIs in query, update and delete; insert does not
                // come here because it reads the table straight from the path.
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        if (id != null) {
            if (selection != null) {
                // The parentheses keep an OR in the caller's selection from escaping the _id
                // condition, e.g. "a=1 or b=2" still stays limited to row 7.
                res.selection = "_id=" + id + " and (" + selection + ")";
            } else {
                res.selection = "_id=" + id;
            }
        } else {
            // Without an id the caller's selection is kept as given, including null, which then
            // reaches every row.
            res.selection = selection;
        }
        return res;
    }


    /**
     * Appends QUERY_NOTIFY, e.g. notify(uri, false) yields "...?QUERY_NOTIFY=false" and stops
     * insert, update and delete from notifying. If the parameter is already present the new value
     * is appended after it, and getQueryParameter reads the first one.
     */
    public static Uri notify(Uri uri, boolean notify) {
        return uri.buildUpon().appendQueryParameter(QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    /**
     * Appends the raw column list that query uses as GROUP BY, e.g. groupBy(uri, "league_id")
     * groups the result rows by league_id.
     */
    public static Uri groupBy(Uri uri, String columns) {
        return uri.buildUpon().appendQueryParameter(QUERY_GROUP_BY, columns).build();
    }
}
