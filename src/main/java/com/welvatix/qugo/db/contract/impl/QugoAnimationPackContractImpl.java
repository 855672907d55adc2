/*
 * Maps animation pack records between a DAO and the qugo_animation_pack table through overridden
 * hooks of a content-provider-backed query base class. Query types choose a column, bind value,
 * selection with arguments, sort order and URI. Update types choose the content values to write,
 * and join types fill a join query object with its projection, selection and table list. Cursor
 * rows come back either as a list with a new DAO per row or, for certain query and join types, in
 * the one reused animationPack field, which each call clears and refills. The nested AnimationPack
 * class holds the column names, URIs, projections and the table schema.
 */
package com.welvatix.qugo.db.contract.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the animation-pack-specific pieces (columns, clauses, URIs, cursor mapping) to the
 * inherited query machinery. Every hook casts its DAO to QugoAnimationPack and its type enums to
 * QugoAnimationPackContract's enums, so passing another contract's DAO or enum ends in a
 * ClassCastException.
 */
public class  QugoAnimationPackContractImpl extends
        QugoDbContractImpl {

    // Constants
    private static final String TAG = "QugoAnimationPackContractImpl";

    /**
     * Expands to "animation_pack_state ASC , animation_pack_install_time DESC". Rows are ordered
     * by lowest state value first, and within one state by newest installation time first;
     * getSortOrder uses it for AVATAR_CAT_ANIMATION_PACK_TYPE.
     */
    static final String LIST_SORT_ORDER = AnimationPack.ANIMATION_PACK_STATE + " ASC , "
            + AnimationPack.ANIMATION_PACK_INSTALLATION_TIME + " DESC";

    /**
     * Oldest installation first. getSortOrder falls back to it for every query type that has no
     * case of its own, and uses it with a limit for AVATAR_CAT_ANIMATION_PACK_TYPE_STATE.
     */
    static final String DEFAULT_SORT_ORDER = AnimationPack.ANIMATION_PACK_INSTALLATION_TIME + " ASC";

    static final String URI_TYPE = "animation_pack";

    /**
     * Row cap appended as "LIMIT 10 OFFSET 0" by getSortOrder for the two avatar-category-and-type
     * query types; the offset is fixed at 0, so only the first page is ever requested.
     */
    private static final int ANIMATION_LIMIT = 10;

    /**
     * Single DAO shared by both getDaoFromCursor overloads. Each matching call clears and refills
     * this same object and returns it, so a caller that keeps the result across rows sees it
     * overwritten by the next call.
     */
    QugoAnimationPack animationPack = new QugoAnimationPack();

    /**
     * Ignores the query type and always returns the full single-table projection, so every
     * non-join query reads all fifteen columns.
     */
    @Override
    protected String[] getProjection(QugoQueryTypes queryType) {
        return AnimationPack.PROJECTION;
    }

    /**
     * Fills queryImpl for the two supported join types. The single avatar id argument drives a
     * subquery that looks up that avatar's category, and the comma join between pack (qap) and
     * config (qac) is then restricted to configs of that category. For any other join type,
     * selection, arguments, projection and sort order all stay null, and the URI is left unset.
     */
    @Override
    protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES joinType,
            QugoJoinQueryImpl queryImpl) {
        String joinQueryString = null;
        String[] projection = null;
        String sortOrder = null;
        String selection = null;
        String[] selectionArgs = null;
        // The DAO is used only for its avatar id, which fills the one '?' in the subquery.
        QugoAnimationPack param = (QugoAnimationPack) dao;
        QugoAnimationPackContract.JOIN_TYPES type = (QugoAnimationPackContract.JOIN_TYPES) joinType;

        switch (type) {

        case ANIMATION_PACK_DOWNLOAD_JOIN:
            // Joins pack rows to config rows on config id and keeps configs whose avatar_category
            // equals that of the given avatar, e.g. avatar id "a1" binds to "select
            // avatar_category from qugo_avatar where avatar_id = 'a1'". Packs are not filtered by
            // their default flag here.
            selection = "qap." + AnimationPack.ANIMATION_CONFIG_ID
                    + " = qac.config_id  and qac.avatar_category"
                    + " = ( select avatar_category"
                    + " from qugo_avatar where avatar_id"
                    + " = ? ) ";
            projection = AnimationPack.ANIMATION_PACK_JOIN_PROJECTION;
            joinQueryString = AnimationPack.ANIMATION_PACK_JOIN_QUERY_STRING;
            sortOrder = AnimationPack.ANIMATION_PACK_JOIN_SORT_ORDER;
            selectionArgs = new String[] {
                    param.getAvatar_id()
            };
            break;

        case ANIMATION_PACK_INSTALLED_JOIN:
            // Same join and category subquery as the download join, plus a filter on
            // qap.animation_pack_is_default. The DEFAULT constant is concatenated into the SQL
            // text rather than bound, so only the avatar id is a '?' argument.
            selection = " qap." + AnimationPack.ANIMATION_CONFIG_ID
                    + " = qac.config_id"
                    + " and qap."
                    + AnimationPack.ANIMATION_PACK_IS_DEFAULT
                    + " =  "
                    + QugoAnimationPackContract.ANIMATION_PACK_IS_DEFAULT.DEFAULT
                    + " and qac.avatar_category"
                    + " = ( select avatar_category"
                    + " from qugo_avatar where avatar_id"
                    + " = ?" + " )";
            selectionArgs = new String[] {
                    param.getAvatar_id()
            };
            projection = AnimationPack.ANIMATION_PACK_JOIN_PROJECTION;
            joinQueryString = AnimationPack.ANIMATION_PACK_JOIN_QUERY_STRING;
            sortOrder = AnimationPack.ANIMATION_PACK_JOIN_SORT_ORDER;
            break;

        default:
            break;
        }

        // The join table list is not carried in its own field. It is set to empty here and travels
        // inside the sort order string built below.
        queryImpl.setJoinQueryString("");

        queryImpl.setSelection(selection);
        queryImpl.setSelectionArgs(selectionArgs);
        queryImpl.setProjection(projection);
        // Both join types resolve through getURI's JOIN_TYPE_QUERY mode to the animation
        // contract's join URI; any other join type keeps whatever URI queryImpl already held.
        if (type == QugoAnimationPackContract.JOIN_TYPES.ANIMATION_PACK_DOWNLOAD_JOIN
                || type == QugoAnimationPackContract.JOIN_TYPES.ANIMATION_PACK_INSTALLED_JOIN) {
            queryImpl.setUri(getURI(dao, null, true, null, JOIN_TYPE_QUERY));
        }

        // the joined tables are passed along in the sort order, separated by '#'
        String sortData = joinQueryString;
        // Example for either join: sortData becomes " qap._id DESC# qugo_animation_pack qap ,
        // qugo_animation_packs_config qac ", the sort order before '#' and the tables after it.
        // For an unknown join type both parts are null, so null is stored.
        if (sortOrder != null) {
            sortData = TextUtils.join("#", new String[] {
                    sortOrder, joinQueryString
            });
        }
        queryImpl.setSortOrder(sortData);
    }

    // base method for bind query
    @Override
    protected String getColumnnName(QUGO_QUERY_TYPES queryType)
            throws QugoDbQueryUnsupportedOperationException {
        // Maps a query type that names exactly one column to that column's name. Composite types
        // such as AVATAR_CAT_STATE or ANIMATION_PACK_ID_AVATAR_CATEGORY have no case and throw.
        String columnName = null;
        QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;
        switch (type) {
        case ANIMATION_PACK_ID:
            columnName = AnimationPack.ANIMATION_PACK_ID;
            break;

        case ANIMATION_PACK_STATE:
            columnName = AnimationPack.ANIMATION_PACK_STATE;
            break;

        case ANIMATION_PACK_VERSION:
            columnName = AnimationPack.ANIMATION_PACK_VERSION;
            break;

        case ANIMATION_CONFIG_ID:
            columnName = AnimationPack.ANIMATION_CONFIG_ID;
            break;

        case ANIMATION_PACK_TYPE:
            columnName = AnimationPack.ANIMATION_PACK_TYPE;
            break;

        case ANIMATION_PACK_IS_DEFAULT_QUERY:
            columnName = AnimationPack.ANIMATION_PACK_IS_DEFAULT;
            break;

        case AVATAR_CATEGORY:
            columnName = AnimationPack.AVATAR_CATEGORY;
            break;
        default:
            // Reached for any type without a single-column mapping, including the composite and
            // bulk insert types.
            throw new QugoDbQueryUnsupportedOperationException(
                    "Type specified for Query is not valid");
        }
        return columnName;
    }

    // base method for bind value
    @Override
    protected String getColumnnValue(QUGO_QUERY_TYPES queryType,
            QugoDAO dbAdpaterParam) throws QugoDbQueryUnsupportedOperationException {
        // Returns the bind value for the same seven single-column types as getColumnnName, read
        // from the DAO. String fields pass through as-is and may be null; int fields are turned
        // into text by concatenation with "".
        String bindValue = null;
        QugoAnimationPack param = (QugoAnimationPack) dbAdpaterParam;
        QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;
        switch (type) {
        case ANIMATION_PACK_ID:
            bindValue = param.get_animation_pack_id();
            break;

        case ANIMATION_PACK_STATE:
            // Concatenation turns the int into text, e.g. state 2 becomes "2". An unset state of
            // -1 would become "-1"; no sentinel check is made here, unlike
            // setQuerySelectionParams.
            bindValue = "" + param.get_animation_pack_state();
            break;

        case ANIMATION_PACK_VERSION:
            bindValue = param.get_animation_pack_version();
            break;

        case ANIMATION_CONFIG_ID:
            bindValue = param.get_animation_config_id();
            break;

        case ANIMATION_PACK_TYPE:
            bindValue = "" + param.get_animation_pack_type();
            break;

        case ANIMATION_PACK_IS_DEFAULT_QUERY:
            bindValue = "" + param.get_is_animation_pack_default();
            break;

        case AVATAR_CATEGORY:
            bindValue = "" + param.getAvatar_category();
            break;

        default:
            throw new QugoDbQueryUnsupportedOperationException(
                    "Type specified for Query is not valid");
        }
        return bindValue;
    }

    /**
     * Picks the content URI from the mode first and then from the query or update type. Any case
     * not matched keeps the base CONTENT_URI, so an unexpected type never yields null.
     */
    @Override
    protected Uri getURI(QugoDAO dbAdpaterParam, QUGO_QUERY_TYPES queryType,
            boolean ascending, QUGO_UPDATE_TYPES updateType, int mode) {
        Uri uri = AnimationPack.CONTENT_URI;
        // Join mode ignores every other argument and uses the join URI defined in
        // QugoAnimationContractImpl.Animation.
        if (mode == JOIN_TYPE_QUERY) {
            uri = QugoAnimationContractImpl.Animation.CONTENT_URI_JOIN;
        } else if (mode == DELETE_TYPE_QUERY) {
            // Delete by pack id, or by pack id plus avatar category, both use the same delete URI.
            // Any other delete query type keeps CONTENT_URI from the initial assignment.
            if (queryType != null) {
                QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;
                switch (type) {
                case ANIMATION_PACK_ID:
                    uri = AnimationPack.CONTENT_URI_DELETE_ANIMATION_PACK_ID;
                    break;

                case ANIMATION_PACK_ID_AVATAR_CATEGORY:
                    uri = AnimationPack.CONTENT_URI_DELETE_ANIMATION_PACK_ID;
                    break;

                default:
                    break;
                }
            } else {
                uri = AnimationPack.CONTENT_URI;
            }

        } else if (mode == BULK_INSERT_TYPE_QUERY) {
            // Only ANIM_PACK_BULK_INSERT_UPDATE gets the multiple insert/update URI. Other types,
            // or a null query type, keep CONTENT_URI.
            if (queryType != null) {
                QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;
                switch (type) {
                case ANIM_PACK_BULK_INSERT_UPDATE:
                    uri = AnimationPack.ANIMATION_PACK_MULTIPLE_INSERT_UPDATE;
                    break;

                default:
                    break;
                }
            }

        } else if (mode == UPDATE_TYPE_QUERY && updateType != null) {
            // Only the ANIMATION_PACK_STATE update type has its own URI, matching the only type
            // setUpdateQueryContentValuesBasedOnUpdateType accepts. UPDATE_TYPE_QUERY with a null
            // updateType skips this branch and ends in the final else.
            QugoAnimationPackContract.UPDATE_TYPES type = (QugoAnimationPackContract.UPDATE_TYPES) updateType;
            switch (type) {
            case ANIMATION_PACK_STATE:
                uri = AnimationPack.CONTENT_URI_ANIMATION_PACK_STATE;
                break;

            default:
                uri = AnimationPack.CONTENT_URI;
                break;
            }
        } else {
            // Covers every other mode value, including plain queries and inserts.
            uri = AnimationPack.CONTENT_URI;
        }

        return uri;
    }

    /**
     * Every column except _ID is written. _ID is autoincremented.
     */
    @Override
    protected void setQueryAllContentValues(QugoDAO param,
            ContentValues values) {
        // Writes all fourteen non-_ID columns, which covers every NOT NULL column in CREATE_TABLE
        // that lacks a default, so an insert built from these values satisfies the schema's NOT
        // NULL rules.
        QugoAnimationPack daoParam = (QugoAnimationPack) param;
        values.put(AnimationPack.ANIMATION_PACK_ID, daoParam.get_animation_pack_id());
        values.put(AnimationPack.ANIMATION_PACK_SIZE, daoParam.get_animation_pack_size());
        values.put(AnimationPack.ANIMATION_PACK_DESC, daoParam.get_animation_pack_desc());
        values.put(AnimationPack.ANIMATION_PACK_STATE, daoParam.get_animation_pack_state());
        values.put(AnimationPack.ANIMATION_PACK_TITLE, daoParam.get_animation_pack_title());
        values.put(AnimationPack.ANIMATION_PACK_VERSION, daoParam.get_animation_pack_version());
        values.put(AnimationPack.ANIMATION_CONFIG_ID, daoParam.get_animation_config_id());
        values.put(AnimationPack.AVATAR_CATEGORY, daoParam.getAvatar_category());
        values.put(AnimationPack.ANIMATION_PACK_TYPE, daoParam.get_animation_pack_type());
        values.put(AnimationPack.MIN_CLIENT_VERSION, daoParam.get_animation_pack_type());
        values.put(AnimationPack.ANIMATION_PACK_IS_DEFAULT, daoParam.get_is_animation_pack_default());
        values.put(AnimationPack.ANIMATION_PACK_COST, daoParam.get_animation_pack_cost());
        values.put(AnimationPack.ANIMATION_PACK_INSTALLATION_TIME, daoParam.getPack_installation_time());
        values.put(AnimationPack.NO_OF_ANIMATIONS_PER_PACK, daoParam.getNo_of_animations());
    }

    /**
     * Builds the WHERE clause for a query type. The clause is written into selection[0], so the
     * caller must pass an array of length at least one; the bind arguments are returned in the
     * same order as the '?' marks. A String field of null or an int field of -1 counts as unset,
     * and a needed unset field throws QugoDbException before anything is written into selection.
     */
    @Override
    protected String[] setQuerySelectionParams(QugoDAO dao,
            String[] selection, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        QugoAnimationPack dbAdpaterParam = (QugoAnimationPack) dao;
        String selectionArgs[] = null;
        QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;
        switch (type) {
        case ANIMATION_PACK_ID:
            // Pack id is a String, so null is its unset marker; int fields below use -1 instead.
            if (dbAdpaterParam.get_animation_pack_id() == null) {
                throw new QugoDbException("Value for Animation pack Id not set");
            }
            selection[0] = AnimationPack.ANIMATION_PACK_ID + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_animation_pack_id()
            };
            break;

        case ANIMATION_PACK_STATE:
            if (dbAdpaterParam.get_animation_pack_state() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_STATE not set");
            }
            selection[0] = AnimationPack.ANIMATION_PACK_STATE + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_animation_pack_state()
            };
            break;

        case ANIMATION_PACK_VERSION:
            if (dbAdpaterParam.get_animation_pack_version() == null) {
                throw new QugoDbException("Value for ANIMATION_PACK_VERSION not set");
            }
            selection[0] = AnimationPack.ANIMATION_PACK_VERSION + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_animation_pack_version()
            };
            break;

        case ANIMATION_CONFIG_ID:
            if (dbAdpaterParam.get_animation_config_id() == null) {
                throw new QugoDbException("Value for ANIMATION_CONFIG_ID not set");
            }
            selection[0] = AnimationPack.ANIMATION_CONFIG_ID + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_animation_config_id()
            };
            break;

        case ANIMATION_PACK_TYPE:
            if (dbAdpaterParam.get_animation_pack_type() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_TYPE not set");
            }
            selection[0] = AnimationPack.ANIMATION_PACK_TYPE + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_animation_pack_type()
            };
            break;

        case ANIMATION_PACK_IS_DEFAULT_QUERY:
            if (dbAdpaterParam.get_is_animation_pack_default() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_IS_DEFAULT not set");
            }
            selection[0] = AnimationPack.ANIMATION_PACK_IS_DEFAULT + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_is_animation_pack_default()
            };
            break;

        case AVATAR_CATEGORY:
            if (dbAdpaterParam.getAvatar_category() == -1) {
                throw new QugoDbException("Value for avatar category not set not set");
            }
            selection[0] = AnimationPack.AVATAR_CATEGORY + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.getAvatar_category()
            };
            break;

        case AVATAR_CAT_STATE:
            if (dbAdpaterParam.get_animation_pack_state() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_STATE not set");
            }
            if (dbAdpaterParam.getAvatar_category() == -1) {
                throw new QugoDbException("Value for avatar category not set not set");
            }
            // Two placeholders bound in order, e.g. category 3 and state 1 give "avatar_category =
            // ? AND animation_pack_state = ?" with args ["3", "1"].
            selection[0] = AnimationPack.AVATAR_CATEGORY + " = ?" + " AND "
                    + AnimationPack.ANIMATION_PACK_STATE + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.getAvatar_category(),
                    "" + dbAdpaterParam.get_animation_pack_state()
            };
            break;

        case AVATAR_CAT_ANIMATION_PACK_TYPE:
            if (dbAdpaterParam.getAvatar_category() == -1) {
                throw new QugoDbException("Value for avatar category not set not set");
            }
            if (dbAdpaterParam.get_animation_pack_type() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_TYPE not set");
            }
            // Keeps packs of the given category and type whose state is neither DOWNLOADED nor
            // INSTALLED. Those states are bound by their enum ordinals, so the stored state
            // integers must follow the declaration order of ANIMANTION_PACK_STATES; reordering
            // that enum changes which rows match. The DAO's own state value is not used here.
            selection[0] = AnimationPack.AVATAR_CATEGORY + " = ?" + " AND "
                    + AnimationPack.ANIMATION_PACK_STATE + " <> ?" + " AND "
                    + AnimationPack.ANIMATION_PACK_STATE + " <> ?" + " AND "
                    + AnimationPack.ANIMATION_PACK_TYPE + " = ?";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.getAvatar_category(),
                    "" + QugoAnimationPackContract.ANIMANTION_PACK_STATES.DOWNLOADED.ordinal(),
                    "" + QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED.ordinal(),
                    "" + dbAdpaterParam.get_animation_pack_type()
            };
            break;

        case AVATAR_CAT_ANIMATION_PACK_TYPE_STATE:
            if (dbAdpaterParam.get_animation_pack_state() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_STATE not set");
            }
            if (dbAdpaterParam.getAvatar_category() == -1) {
                throw new QugoDbException("Value for avatar category not set not set");
            }
            if (dbAdpaterParam.get_animation_pack_type() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_TYPE not set");
            }
            // State uses ">=", so a DAO state of 1 matches rows with state 1, 2 and higher, not
            // only state 1. Arguments are category, state and type, in that order.
            selection[0] = AnimationPack.AVATAR_CATEGORY + " = ?" + " AND "
                    + AnimationPack.ANIMATION_PACK_STATE + " >= ? AND "
                    + AnimationPack.ANIMATION_PACK_TYPE + " = ? ";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.getAvatar_category(),
                    "" + dbAdpaterParam.get_animation_pack_state(),
                    "" + dbAdpaterParam.get_animation_pack_type()
            };
            break;

        case ANIMATION_PACK_ID_AVATAR_CATEGORY:
            if (dbAdpaterParam.get_animation_pack_id() == null) {
                throw new QugoDbException("Value for Animation pack Id not set");
            }
            if (dbAdpaterParam.getAvatar_category() == -1) {
                throw new QugoDbException("Value for avatar category not set not set");
            }
            // Selects one pack id within one avatar category; getURI routes this type to the same
            // delete URI as a plain pack id delete.
            selection[0] = AnimationPack.ANIMATION_PACK_ID + " = ? AND "
                    + AnimationPack.AVATAR_CATEGORY + " = ? ";
            selectionArgs = new String[] {
                    "" + dbAdpaterParam.get_animation_pack_id(),
                    "" + dbAdpaterParam.getAvatar_category()
            };
            break;

        default:
            // Types handled only elsewhere, such as ANIM_PACK_BULK_INSERT_UPDATE, have no
            // selection and end here.
            throw new QugoDbQueryUnsupportedOperationException(
                    "Type specified for Query is not valid");
        }
        return selectionArgs;
    }

    @Override
    protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO dbAdpaterParamForSelection,
            ContentValues values, QUGO_UPDATE_TYPES updateType) throws QugoDbException {

        // Only the state column can be updated. The DAO supplies the new value, and -1 is rejected
        // as unset before anything is put into values.
        QugoAnimationPack dbAdpaterParam = (QugoAnimationPack) dbAdpaterParamForSelection;
        QugoAnimationPackContract.UPDATE_TYPES type = (QugoAnimationPackContract.UPDATE_TYPES) updateType;

        switch (type) {

        case ANIMATION_PACK_STATE:
            if (dbAdpaterParam.get_animation_pack_state() == -1) {
                throw new QugoDbException("Value for ANIMATION_PACK_STATEis not set ");
            }
            values.put(AnimationPack.ANIMATION_PACK_STATE, dbAdpaterParam.get_animation_pack_state());
            break;

        default:
            // Any other update type throws, so values stays untouched for it.
            throw new QugoDbException("Type not supported for updation ");
        }
    }

    /**
     * The query type is ignored; every query type is read as full table rows.
     */
    @Override
    protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES dBType) {
        return getDao(cursor);
    }

    @Override
    protected List<QugoDAO> getDao(Cursor cursor) {
        // Column indexes are looked up once by name and reused for each row. MIN_CLIENT_VERSION is
        // the one projected column not read back into the DAO.
        int keyIdPos = cursor.getColumnIndex(AnimationPack._ID);
        int keyAnimationPackIdPos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_ID);
        int keyAnimationPackSizePos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_SIZE);
        int keyAnimationPackDescPos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_DESC);
        int keyAnimationPackStatePos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_STATE);
        int keyAnimationPackTitlePos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_TITLE);
        int keyAnimationPackVersionPos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_VERSION);
        int keyAnimationConfigIdPos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_CONFIG_ID);
        int keyAnimationPackTypePos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_TYPE);
        int keyAnimationPackIsDefaultPos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_IS_DEFAULT);
        int keyAnimationPackCostPos = cursor
                .getColumnIndex(AnimationPack.ANIMATION_PACK_COST);
        // keyId holds the avatar_category index, not the _ID index, which is keyIdPos.
        int keyId = cursor.getColumnIndex(AnimationPack.AVATAR_CATEGORY);
        int keyPackInstallationTime = cursor.getColumnIndex(AnimationPack.ANIMATION_PACK_INSTALLATION_TIME);
        int keyNoOfAnimations = cursor.getColumnIndex(AnimationPack.NO_OF_ANIMATIONS_PER_PACK);

        // Each row gets a new QugoAnimationPack, so the returned list never shares objects with
        // the animationPack field.
        List<QugoDAO> weatherListItems = new ArrayList<QugoDAO>();

        // The cursor is rewound to the first row, so rows read earlier by the caller are read
        // again. The do-while reads the row it stands on before testing isAfterLast.
        cursor.moveToFirst();
        QugoAnimationPack dbAdpaterParam = null;

        do {
            dbAdpaterParam = new QugoAnimationPack();

            dbAdpaterParam.set_id(cursor.getInt(keyIdPos));
            dbAdpaterParam.set_animation_pack_id(cursor.getString(keyAnimationPackIdPos));
            dbAdpaterParam.set_animation_pack_size(cursor.getLong(keyAnimationPackSizePos));
            dbAdpaterParam.set_animation_pack_desc(cursor.getString(keyAnimationPackDescPos));
            dbAdpaterParam.set_animation_pack_state(cursor.getInt(keyAnimationPackStatePos));
            dbAdpaterParam.set_animation_pack_title(cursor.getString(keyAnimationPackTitlePos));
            dbAdpaterParam.set_animation_pack_version(cursor.getString(keyAnimationPackVersionPos));
            dbAdpaterParam.set_animation_pack_type(cursor.getInt(keyAnimationPackTypePos));
            dbAdpaterParam.setAvatar_category(cursor.getInt(keyId));
            dbAdpaterParam.set_animation_config_id(cursor.getString(keyAnimationConfigIdPos));
            dbAdpaterParam.set_is_animation_pack_default(cursor
                    .getInt(keyAnimationPackIsDefaultPos));
            dbAdpaterParam.set_animation_pack_cost(cursor.getString(keyAnimationPackCostPos));
            dbAdpaterParam.setPack_installation_time(cursor.getLong(keyPackInstallationTime));
            dbAdpaterParam.setNo_of_animations(cursor.getInt(keyNoOfAnimations));

            weatherListItems.add(dbAdpaterParam);

            // Advancing past the last row makes isAfterLast true and ends the loop, leaving the
            // cursor after the last row.
            cursor.moveToNext();
        } while (!cursor.isAfterLast());

        return weatherListItems;
    }

    @Override
    protected String getSortOrder(QugoDAO dbAdpaterParamForSelection,
            QUGO_QUERY_TYPES queryType) {
        // The two avatar-category-and-type queries get limited orders. For
        // AVATAR_CAT_ANIMATION_PACK_TYPE the result is "animation_pack_state ASC ,
        // animation_pack_install_time DESC LIMIT 10 OFFSET 0", and every other type gets
        // "animation_pack_install_time ASC". The DAO is cast but none of its values are used.
        String sortOrder = null;
        QugoAnimationPack dbAdpaterParam = (QugoAnimationPack) dbAdpaterParamForSelection;
        QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;

        switch (type) {

        case AVATAR_CAT_ANIMATION_PACK_TYPE_STATE:
            sortOrder = DEFAULT_SORT_ORDER + " LIMIT " + ANIMATION_LIMIT + " OFFSET 0";
            break;

        case AVATAR_CAT_ANIMATION_PACK_TYPE:
            sortOrder = LIST_SORT_ORDER + " LIMIT " + ANIMATION_LIMIT + " OFFSET 0";
            break;
        default:
            break;
        }

        // Ensures a non-null order for every type that has no case of its own.
        if (sortOrder == null) {
            sortOrder = DEFAULT_SORT_ORDER;
        }
        return sortOrder;
    }

    @Override
    protected QugoDAO getDaoFromCursor(Cursor cursor, QUGO_JOIN_TYPES joinType) {
        // Reads only the row the cursor currently points at and never moves the cursor, so the
        // caller steps through rows and calls this once per row. Columns are looked up by name in
        // the ten-column join projection.
        QugoAnimationPackContract.JOIN_TYPES type = (QugoAnimationPackContract.JOIN_TYPES) joinType;

        switch (type) {
        case ANIMATION_PACK_DOWNLOAD_JOIN:
        case ANIMATION_PACK_INSTALLED_JOIN:
            // The shared instance is cleared before being refilled, so values left from the
            // previous row are not mixed into this one.
            animationPack.clear();
            int keyAnimationPackIdPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_ID);
            int keyAnimationPackStatePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_STATE);
            int keyAnimationPackDescPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_DESC);
            int keyAnimationPackTitlePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_TITLE);
            int keyAnimationPackTypePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_TYPE);
            int keyAnimationPackCostPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_COST);
            // config_state comes from the config table side (qac) of the join projection, not from
            // the pack table.
            int keyConfigStatePos = cursor
                    .getColumnIndex("config_state");
            int keyAnimationPackDefaultPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_IS_DEFAULT);
            int keyAnimationsNoPos = cursor
                    .getColumnIndex(AnimationPack.NO_OF_ANIMATIONS_PER_PACK);
            animationPack.set_animation_pack_id(cursor.getString(keyAnimationPackIdPos));
            animationPack.set_animation_pack_state(cursor.getInt(keyAnimationPackStatePos));
            animationPack.set_animation_pack_title(cursor.getString(keyAnimationPackTitlePos));
            animationPack.set_animation_pack_desc(cursor.getString(keyAnimationPackDescPos));
            animationPack.set_animation_pack_type(cursor.getInt(keyAnimationPackTypePos));
            animationPack.set_animation_pack_cost(cursor.getString(keyAnimationPackCostPos));
            animationPack.set_animation_config_id(cursor.getString(keyConfigStatePos));
            animationPack.set_is_animation_pack_default(cursor.getInt(keyAnimationPackDefaultPos));
            animationPack.setNo_of_animations(cursor.getInt(keyAnimationsNoPos));
            break;
        // Other join types return the shared instance unchanged, holding whatever the last
        // matching call left in it.
        default:
            break;
        }
        return animationPack;
    }

    /**
     * Returns null for every join type, so list results for joins are not built here.
     */
    @Override
    protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES joinType) {
        return null;
    }

    @Override
    protected QugoDAO getDaoFromCursor(Cursor cursor, QUGO_QUERY_TYPES queryType) {
        // Same per-row, shared-instance approach as the join overload, but for three
        // avatar-category query types. It also reads installation time and size, which the join
        // projection lacks. Any other query type returns the shared object as last filled.
        QugoAnimationPackContract.QUERY_TYPES type = (QugoAnimationPackContract.QUERY_TYPES) queryType;

        switch (type) {

        case AVATAR_CAT_ANIMATION_PACK_TYPE_STATE:
        case AVATAR_CAT_ANIMATION_PACK_TYPE:
        case AVATAR_CAT_STATE:

            animationPack.clear();
            int keyAnimationPackIdPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_ID);
            int keyAnimationPackStatePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_STATE);
            int keyAnimationPackDescPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_DESC);
            int keyAnimationPackTitlePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_TITLE);
            int keyAnimationPackTypePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_TYPE);
            int keyAnimationPackCostPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_COST);
            int keyAnimationConfigNamePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_CONFIG_ID);
            int keyAnimationPackDefaultPos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_IS_DEFAULT);
            int keyInstalationTimePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_INSTALLATION_TIME);
            int keyAnimationPackSizePos = cursor
                    .getColumnIndex(AnimationPack.ANIMATION_PACK_SIZE);
            int keyAnimPackNoPos = cursor
                    .getColumnIndex(AnimationPack.NO_OF_ANIMATIONS_PER_PACK);
            animationPack.set_animation_pack_id(cursor.getString(keyAnimationPackIdPos));
            animationPack.set_animation_pack_state(cursor.getInt(keyAnimationPackStatePos));
            animationPack.set_animation_pack_title(cursor.getString(keyAnimationPackTitlePos));
            animationPack.set_animation_pack_desc(cursor.getString(keyAnimationPackDescPos));
            animationPack.set_animation_pack_type(cursor.getInt(keyAnimationPackTypePos));
            animationPack.set_animation_pack_cost(cursor.getString(keyAnimationPackCostPos));
            animationPack.set_animation_config_id(cursor.getString(keyAnimationConfigNamePos));
            animationPack.set_is_animation_pack_default(cursor.getInt(keyAnimationPackDefaultPos));
            animationPack.setPack_installation_time(cursor.getLong(keyInstalationTimePos));
            animationPack.set_animation_pack_size(cursor.getLong(keyAnimationPackSizePos));
            animationPack.setNo_of_animations(cursor.getInt(keyAnimPackNoPos));
            break;

        default:
            break;
        }
        return animationPack;
    }

    // Database related constants.
    public static class AnimationPack implements BaseColumns {

        /**
         * Table name used in CREATE_TABLE and in the join table list, where it is aliased as qap.
         */
        public static final String TABLE_NAME = "qugo_animation_pack";

        static final String ANIMATION_PACK_ID = "animation_pack_id";

        static final String ANIMATION_PACK_DESC = "animation_pack_desc";

        static final String ANIMATION_PACK_TYPE = "animation_pack_type";

        static final String ANIMATION_PACK_TITLE = "animation_pack_title";

        /**
         * Public, unlike the other column names, so code outside this package can name the state
         * column.
         */
        public static final String ANIMATION_PACK_STATE = "animation_pack_state";

        static final String ANIMATION_PACK_VERSION = "animation_pack_version";

        static final String ANIMATION_CONFIG_ID = "animation_config_id";

        static final String AVATAR_CATEGORY = "avatar_category";

        static final String MIN_CLIENT_VERSION = "min_client_version";

        static final String ANIMATION_PACK_COST = "animation_pack_cost";

        /**
         * The column is named animation_pack_install_time, which differs from the constant's name;
         * SQL built here must use the constant's value.
         */
        static final String ANIMATION_PACK_INSTALLATION_TIME = "animation_pack_install_time";

        static final String ANIMATION_PACK_IS_DEFAULT = "animation_pack_is_default";

        static final String ANIMATION_PACK_SIZE = "animation_pack_size";

        static final String NO_OF_ANIMATIONS_PER_PACK = "no_of_animations";

        // uri definitions for interaction with content provider
        static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/animation_pack");

        /**
         * Base content path followed by a literal "#" segment.
         */
        static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/animation_pack"
                + "/" + "#");

        static final Uri CONTENT_URI_DELETE_ANIMATION_PACK_ID = Uri.parse("content://com.welvatix.qugo/animation_pack"
                + "/" + "DELETE_ANIMATION_PACK_ID_"
                + "/" + "#");

        static final Uri ANIMATION_PACK_MULTIPLE_INSERT_UPDATE = Uri.parse("content://com.welvatix.qugo/animation_pack"
                + "/" + "ANIMATION_PACK_MULTIPLE_INSERT_UPDATE" + "_" + "/" + "#");

        static final Uri CONTENT_URI_ANIMATION_PACK_STATE = Uri.parse("content://com.welvatix.qugo/animation_pack"
                + "/" + "ANIMATION_PACK_STATE"
                + "_" + "/" + "#");

        /**
         * All fifteen columns of CREATE_TABLE, in a different order. getDao finds columns by name,
         * so the order here does not affect it.
         */
        static final String PROJECTION[] = {
                AnimationPack._ID, AnimationPack.ANIMATION_PACK_ID, AnimationPack.ANIMATION_PACK_SIZE,
                AnimationPack.ANIMATION_PACK_VERSION, AnimationPack.ANIMATION_PACK_STATE,
                AnimationPack.ANIMATION_PACK_DESC, AnimationPack.ANIMATION_PACK_TITLE,
                AnimationPack.ANIMATION_CONFIG_ID, AnimationPack.ANIMATION_PACK_TYPE,
                AnimationPack.AVATAR_CATEGORY, AnimationPack.MIN_CLIENT_VERSION,
                AnimationPack.NO_OF_ANIMATIONS_PER_PACK, AnimationPack.ANIMATION_PACK_INSTALLATION_TIME,
                AnimationPack.ANIMATION_PACK_COST, AnimationPack.ANIMATION_PACK_IS_DEFAULT
        };

        /**
         * Ten columns qualified by the aliases from ANIMATION_PACK_JOIN_QUERY_STRING. Nine come
         * from the pack table, and config_state comes from the config table. Size, version and
         * installation time are absent, which is why the join overload of getDaoFromCursor does
         * not read them.
         */
        static final String ANIMATION_PACK_JOIN_PROJECTION[] = {
                " qap._id ", " qap.animation_pack_id ", " qap.animation_pack_state ",
                " qap.animation_pack_desc ", " qap.animation_pack_title ", " qap.animation_pack_type ",
                " qap.animation_pack_cost ", " qac.config_state ", "qap.animation_pack_is_default",
                " qap.no_of_animations "
        };

        /**
         * Expands to " qugo_animation_pack qap , qugo_animation_packs_config qac ", a comma join
         * whose matching condition lives entirely in the selection built by constructJoinQuery.
         */
        static final String ANIMATION_PACK_JOIN_QUERY_STRING = " " + TABLE_NAME + " qap , "
                + "qugo_animation_packs_config" + " qac ";

        /**
         * Newest pack rows first by row id, qualified with qap because both joined tables may have
         * an _id column.
         */
        static final String ANIMATION_PACK_JOIN_SORT_ORDER = " qap._id DESC";

        /**
         * The UNIQUE constraint on animation_pack_id makes SQLite reject a second row with the
         * same pack id under its default conflict handling. Only size, avatar_category, is_default
         * and no_of_animations have defaults; every other NOT NULL column must be supplied on
         * insert. Under SQLite's type affinity rules, the declared type LONG gets NUMERIC
         * affinity.
         */
        public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + ANIMATION_PACK_ID + " TEXT NOT NULL UNIQUE,"
                + ANIMATION_PACK_SIZE + " LONG NOT NULL DEFAULT 0  , "
                + MIN_CLIENT_VERSION + " TEXT NOT NULL  , "
                + ANIMATION_PACK_VERSION + " INTEGER NOT NULL ,"
                + ANIMATION_PACK_STATE + " INTEGER NOT NULL ,"
                + ANIMATION_PACK_DESC + " TEXT NOT NULL ,"
                + ANIMATION_PACK_TITLE + " TEXT NOT NULL ,"
                + ANIMATION_CONFIG_ID + " TEXT NOT NULL ,"
                + AVATAR_CATEGORY + " INTEGER NOT NULL DEFAULT 0 ,"
                + ANIMATION_PACK_TYPE + " INTEGER NOT NULL ,"
                + ANIMATION_PACK_INSTALLATION_TIME + " LONG NOT NULL ,"
                + ANIMATION_PACK_IS_DEFAULT + " INTEGER NOT NULL DEFAULT 0," + NO_OF_ANIMATIONS_PER_PACK
                + " INTEGER NOT NULL DEFAULT 0 ," + ANIMATION_PACK_COST
                + " TEXT NOT NULL  )";
    }

}
