/*
 * Translates between QugoPushNotification objects and the qugo_push_notification table for the
 * QugoDbContractImpl base, which calls these hooks to build each request. For a given query type,
 * the hooks supply the WHERE clause and its arguments, the projection, the sort order and the
 * content URI. setQueryAllContentValues fills ContentValues for inserts, and the getDao overloads
 * turn cursor rows back into objects. The join hook packs its join clause into the sort-order
 * string after a '#'. On reading, the message, group, admin, member and phone fields pass through
 * EncryptionUtils.decrypt, and values that fail to decrypt come back as null.
 */
package com.welvatix.qugo.db.contract.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.exception.QugoDbQueryUnsupportedOperationException;
import com.welvatix.qugo.db.internal.impl.QugoDbContractImpl;
import com.welvatix.qugo.db.internal.impl.QugoJoinQueryImpl;

import java.util.ArrayList;
import java.util.List;

import unnamed.EncryptionUtils;

/**
 * Hooks that use the DAO cast it to QugoPushNotification, so passing another DAO type fails with
 * ClassCastException.
 */
public class QugoPushNotificationContractImpl extends QugoDbContractImpl
{
    /**
     * Log tag for the verbose logs in getSortOrder and the query-type getDao, which are written
     * only when DEBUG_ON is set.
     */
    private final static String TAG = "QugoPushNotificationContractImpl";
    
    
    /**
     * Matches the last path segment of PushNotification.CONTENT_URI.
     */
    final static String URI_TYPE = "push_notification";
    /**
     * Newest first, expanding to "notification_time DESC". getSortOrder falls back to it, and for
     * NOTIFICATION_ALL it extends it with a LIMIT clause.
     */
    final static String DEFAULT_SORT_ORDER = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME + " DESC";
    /**
     * Writes the WHERE clause into selection[0], an output slot the caller reads after the call,
     * and returns the positional arguments, or null when the clause has no placeholders. A null
     * selection[0] means no filter at all. Types that filter on a DAO field throw QugoDbException
     * when that field is null, and unknown types throw too. Example: NOTIFICATION_TOPIC_TYPE with
     * topic "t1" and type "chat" gives "notification_conversation_topic = ?  AND notification_type
     * = ? " with arguments {"t1", "chat"}.
     */
    @Override
    protected String[] setQuerySelectionParams(QugoDAO dao, String[] selection, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {

        QugoPushNotification qugoPushNotification = (QugoPushNotification) dao;
        
        String [] selectionArgs = null;
        
        // Lookup by message id, a column the table declares UNIQUE, so at most one row matches.
        if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFIACTION_MESSAGE_ID)
        {
            if (qugoPushNotification.getMid() != null)
            {
                selection[0] = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID + " = ?";
                selectionArgs = new String[]{qugoPushNotification.getMid()};
                
            }else
            {
                throw new QugoDbException ("Value for message id is not set");
            }
        }else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TYPE)
        {
            if (qugoPushNotification.getType() != null)
            {
                selection[0] = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE + " = ?";
                selectionArgs = new String[]{qugoPushNotification.getType()};
                
            }else
            {
                throw new QugoDbException ("Value for message type is not set");
            }
        }else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_ALL )
        {
            // No filter for this type; its row cap and ordering come from getSortOrder.
            selection[0] = null;
        }else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TOPIC_TYPE )
        {
            // Both topic and type must be set. The topic is checked first, so when both are
            // missing the exception names the topic.
            if (qugoPushNotification.getConversation_topic() != null)
            {
                if (qugoPushNotification.getType() != null)
                {
                    
                    selection[0] = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC + " = ? "
                                            + " AND " +  QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE 
                                            + " = ? ";
                    selectionArgs = new String[]{qugoPushNotification.getConversation_topic(), qugoPushNotification.getType()};
                    
                }else
                {
                    throw new QugoDbException ("Value for type is not set");
                }
                
            }else
            {
                throw new QugoDbException ("Value for topic is not set");
            }
        }else if(queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TOPIC_COUNT)
        {
            // Unlike NOTIFICATION_ALL, the clause is an empty string instead of null, and a
            // one-element argument array is still returned.
            selection[0] = "";
            selectionArgs = new String[]{""};
        }else if ( queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC)
        {
            // No filter; the DISTINCT topic projection from getProjection narrows the result to
            // one row per topic.
            selection[0] = null;
        }else if (queryType == QugoPushNotificationContract.QUERY_TYPES.DELETE_NOTIFICATIONS_IN_CONVERSATION)
        {
            // Matches notifications whose message id also appears as conversation_message_id in
            // qugo_conversation, using an inner join inside a subquery. It reads no DAO field and
            // returns null arguments, e.g. "notification_message_id IN ( SELECT
            // notification_message_id FROM qugo_push_notification qpn INNER JOIN qugo_conversation
            // qc ON qpn.notification_message_id = qc.conversation_message_id )".
            selection[0] = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID + " IN "
                                        + "( SELECT " + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID
                                        + " FROM " + QugoPushNotificationContractImpl.PushNotification.TABLE_NAME
                                        + " qpn" 
                                        + " INNER JOIN qugo_conversation" 
                                        + " qc ON qpn." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID 
                                        + " = qc.conversation_message_id ) ";
            
        }
        else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT)
        {
            // No filter here, because the unread-count statement carries its own WHERE on
            // qugo_contact inside its projection.
            selection [0] = null;
            
        }else
        {
            // Reached by any query type not handled above.
            throw new QugoDbException ("Type not supported for Selection ");
        }
        
        return selectionArgs;
    }

    /**
     * Supports only the two single-column lookups, message id and type, and throws for any other
     * type. getColumnnValue supplies the matching value for the same query type.
     */
    @Override
    protected String getColumnnName(QUGO_QUERY_TYPES queryType)
            throws QugoDbQueryUnsupportedOperationException {
        
        String columnName = null;
        
        if(queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFIACTION_MESSAGE_ID)
        {
            columnName = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID;
        }else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TYPE)
        {
            columnName = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE;
        }else 
        {
            throw new QugoDbQueryUnsupportedOperationException("Type specified for Query is not valid");
        }
        return columnName;
    }

    /**
     * Builds the value by string concatenation, so the result is the field's text form. It pairs
     * with getColumnnName for the same two query types and throws QugoDbException for any other.
     */
    @Override
    protected String getColumnnValue(QUGO_QUERY_TYPES queryType,
            QugoDAO dao) throws QugoDbException {
        
        QugoPushNotification qugoPushNotification = (QugoPushNotification) dao;
        String columnnValue = null;
            
        if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFIACTION_MESSAGE_ID)
        {
            columnnValue = "" + qugoPushNotification.getMid();
        } else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TYPE)
        {
            columnnValue = "" + qugoPushNotification.getType(); 
        } else 
        {
            throw new QugoDbException("Type not supported for Query ");
        }
        
        return columnnValue;
    }
    
    /**
     * Copies each stored field from the DAO into cv under its column name. _ID is left out so the
     * AUTOINCREMENT key is assigned by the database. Values go in exactly as the getters return
     * them; the fields marked Encrypted are the ones the getDao overloads later pass through
     * decryptString.
     */
    @Override
    protected void setQueryAllContentValues(QugoDAO dao, ContentValues cv)
    {
        QugoPushNotification qugoPushNotification = (QugoPushNotification) dao;
        
        // This column is NOT NULL UNIQUE in CREATE_TABLE, so a null message id or one already in
        // the table makes the insert fail.
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID, qugoPushNotification.getMid());

        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC, qugoPushNotification.getConversation_topic());

        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC, qugoPushNotification.getFrom_topic());

        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC, qugoPushNotification.getSubscribe_topic());

        //Encrypted
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE, qugoPushNotification.getMessage());

        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE, qugoPushNotification.getType());

        // Stored in a BOOL column; the getDao overloads read it back as an int and treat any value
        // above zero as true.
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_IS_LARGE_MESSAGE, qugoPushNotification.is_large_msg());
        
        // The column is TEXT; the getDao overloads parse it back with Float.parseFloat.
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_VERSION, qugoPushNotification.getVersion());

        // Encrypted
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_GROUP_NAME, qugoPushNotification.getGroup_name());

        // Encrypted
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_ADMIN_NAME, qugoPushNotification.getAdmin_name());

        // Encrypted
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MEMBER_NAME, qugoPushNotification.getMember_name());

        // notification_time is declared NOT NULL, and getSortOrder orders by it.
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME, qugoPushNotification.getTime());

        // Encrypted
        cv.put(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_PHONE_NUMBER, qugoPushNotification.getPhoneNumber());
      
    }
    
    /**
     * Adds no values for any update type, so cv reaches the update exactly as the caller filled
     * it.
     */
    @Override
    protected void setUpdateQueryContentValuesBasedOnUpdateType(QugoDAO updateDao,
            ContentValues cv, QUGO_UPDATE_TYPES updateType)
    {
        
    }

    /**
     * Picks the ORDER BY text for a query type. A null type and any type other than
     * NOTIFICATION_AND_CONTACT_UNREAD_COUNT end up with DEFAULT_SORT_ORDER. NOTIFICATION_ALL adds
     * a LIMIT when the DAO's limit is positive: limit 20 gives "notification_time DESC LIMIT 20",
     * while limit 0 falls back to the plain default. The unread-count type gets null, so that
     * statement has no ORDER BY.
     */
    @Override
    protected String getSortOrder(QugoDAO dao, QUGO_QUERY_TYPES queryType)
    {
        String orderBy = null;
        // The cast runs before any branch, so dao must be a QugoPushNotification even when the
        // type is null. It is dereferenced only for NOTIFICATION_ALL.
        QugoPushNotification qugoPushNotification = (QugoPushNotification) dao;

        if (queryType == null) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_ALL) {
               
                if (qugoPushNotification.getLimit() > 0) {
                    orderBy = DEFAULT_SORT_ORDER + " LIMIT " + qugoPushNotification.getLimit();
                }
            } else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT)
            {
                // Returns null early so the fallback below cannot attach DEFAULT_SORT_ORDER to the
                // unread-count UNION statement.
                return orderBy;
            }

            // Any type that did not set orderBy, including NOTIFICATION_ALL without a positive
            // limit, gets the default here.
            if (orderBy != null) {
                if (DEBUG_ON)
                    Log.v(TAG, " orderBy  = " + orderBy);
            } else
                orderBy = DEFAULT_SORT_ORDER;

        }
        
        return orderBy;
    }

    /**
     * Fills joinQueryImpl for the only handled join type, LATEST_PUSH_NOTIFICATION_CONTACT_NAMES:
     * every notification column under the alias eco plus three looked-up contact names, newest
     * first, capped by the DAO's limit. setJoinQueryString receives an empty string, and the join
     * clause is appended to the sort order after a '#' instead. For any other join type,
     * selection, arguments, projection and sort order stay null while the URI is still set.
     */
    @Override
    protected void constructJoinQuery(QugoDAO dao, QUGO_JOIN_TYPES queryType,
            QugoJoinQueryImpl joinQueryImpl)
    {
        String projection [] = null;
        String selection = null;
        String[] selectionArgs = null;
        String orderBy = null;
        String contactjoin = null;
        
        QugoPushNotification qugoPushNotification = (QugoPushNotification) dao;
        
        if (queryType == QugoPushNotificationContract.JOIN_TYPES.LATEST_PUSH_NOTIFICATION_CONTACT_NAMES)
        {
            // With a topic set, rows of that conversation topic are excluded, and under SQL
            // comparison rules != also drops rows whose topic is NULL. Without a topic, every row
            // with a message id is kept and the argument array is empty rather than null.
            if (qugoPushNotification.getConversation_topic() != null)
            {
                selection = " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID + " IS NOT NULL"
                            + " AND eco." +  QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC + " != ? ";
                selectionArgs = new String[]{qugoPushNotification.getConversation_topic()};
            }else
            {
                selection = " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID + " IS NOT NULL ";
                selectionArgs =new String[0];
            }
            
             // The table expression "qugo_push_notification eco LEFT OUTER JOIN qugo_contact ec ON
             // ..." that the eco prefixes in the selection and projection refer to. It is carried
             // in the sort-order string at the end of this method.
             contactjoin = QugoPushNotificationContractImpl.PushNotification.JOIN_LATEST_PUSH_NOTIFICATION_CONTACT_NAMES;
                    
            // Each eco column is aliased back to its bare name, so getDao(Cursor, QUGO_JOIN_TYPES)
            // can find it with the same constants used for plain queries. The three trailing
            // correlated subqueries look up contact_name in qugo_contact whose contact_pub_topic
            // equals the row's conversation, from and subscribe topic in turn. Each yields NULL
            // when no contact matches.
            projection = new String[]{
                        
                        "eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC,
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE,
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_IS_LARGE_MESSAGE + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_IS_LARGE_MESSAGE+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_VERSION + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_VERSION,
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_GROUP_NAME + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_GROUP_NAME+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_ADMIN_NAME + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_ADMIN_NAME+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MEMBER_NAME + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MEMBER_NAME+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME+" ",
                        " eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_PHONE_NUMBER + " as "+QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_PHONE_NUMBER,
                        " ( " 
                             + "SELECT qc.contact_name from qugo_contact qc LEFT OUTER JOIN " 
                              + QugoPushNotificationContractImpl.PushNotification.TABLE_NAME + " qco ON  ( qc.contact_pub_topic" 
                              + " = " +  "qco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC + " )" 
                              + " WHERE qco." +     QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC
                              + " = "+ "eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC + " ) "
                              + " as conversation_topic_contact_name ",
                        " ( " 
                               + "SELECT qc1.contact_name from qugo_contact qc1 LEFT OUTER JOIN " 
                                + QugoPushNotificationContractImpl.PushNotification.TABLE_NAME + " qco1 ON  ( qc1.contact_pub_topic" 
                                + " = " +  "qco1." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC + " )" 
                                + " WHERE qco1." +     QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC
                                + " = "+ "eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC+ " ) "
                                + " as from_topic_contact_name ",
                        " ( "
                               + "SELECT qc2.contact_name from qugo_contact qc2 LEFT OUTER JOIN " 
                                + QugoPushNotificationContractImpl.PushNotification.TABLE_NAME + " qco2 ON  ( qc2.contact_pub_topic" 
                                + " = " +  "qco2." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC + " )" 
                                + " WHERE qco2." +     QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC
                                + " = "+ "eco." + QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC + " ) "
                                + " as subscribe_topic_contact_name ",
                                
                                };
            
            // Appends the DAO's limit unconditionally, unlike getSortOrder: limit 10 gives
            // "notification_time DESC LIMIT 10". In SQLite, LIMIT 0 returns no rows and a negative
            // limit sets no bound.
            orderBy = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME + " DESC LIMIT " + qugoPushNotification.getLimit();
            
        }
        
        // With a null query type and JOIN_TYPE_QUERY, getURI reaches its final fallback and
        // returns CONTENT_URI_JOIN because isJoinQuery is true.
        joinQueryImpl.setUri(getURI(dao, null, true, null, JOIN_TYPE_QUERY));

        joinQueryImpl.setJoinQueryString("");
        joinQueryImpl.setSelection(selection);
        joinQueryImpl.setSelectionArgs(selectionArgs);
        joinQueryImpl.setProjection(projection);
        if (orderBy != null)
        {
            // Packs sort order and join clause into one string, e.g. "notification_time DESC LIMIT
            // 10# qugo_push_notification eco LEFT OUTER JOIN qugo_contact ec ON (
            // ec.contact_pub_topic = eco.notification_conversation_topic ) ". Code reading this
            // sort order has to split on '#' to separate the two parts.
            orderBy = TextUtils.join("#", new String[]{orderBy,contactjoin});
        }else
        {
            // No ORDER BY was built, so the sort order is just the join clause, or null for an
            // unhandled join type.
            orderBy = contactjoin;
        }
        joinQueryImpl.setSortOrder(orderBy);
        
    }

    /**
     * Maps a query type to its column list. Types not listed, including the message-id, type and
     * NOTIFICATION_ALL lookups, get the full PROJECTION that getDao(Cursor) reads. The topic-count
     * and unread-count projections produce rows shaped for the count branch of getDao(Cursor,
     * QUGO_QUERY_TYPES).
     */
    @Override
    protected String[] getProjection(QugoQueryTypes queryType)
    {
        String[] projection = null;

        if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC)
        {
            projection = QugoPushNotificationContractImpl.PushNotification.CONVERSATION_TOPIC_PROJECTION;

        } else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TOPIC_TYPE)
        {
            // A topic-and-type match returns only message ids.
            projection = QugoPushNotificationContractImpl.PushNotification.MESSAGE_ID_PROJECTION;

        } else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT)
        {
            projection = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_AND_CONTACT_UNREAD_COUNT_PROJECTION;
        } else if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TOPIC_COUNT)
        {
            projection = QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TOPIC_COUNT_PROJECTION;
        } else
        {
            projection = QugoPushNotificationContractImpl.PushNotification.PROJECTION;
        }

        return projection;

    }
    
    /**
     * Chooses the content URI in priority order. An insert of a DAO with a message id uses the
     * insert-if-not-in-conversation URI, and a query of the unread-count type uses its own URI.
     * Everything else uses CONTENT_URI_JOIN or CONTENT_URI, depending on isJoinQuery.
     */
    @Override
    protected Uri getURI(QugoDAO dao, QUGO_QUERY_TYPES queryType, boolean isJoinQuery,
            QUGO_UPDATE_TYPES updateType, int queryTypes)
    {
        
        Uri uri = null;
        
        if (queryTypes == INSERT_TYPE_QUERY)
        {
            
            // dao is cast only on the insert path, so the other paths do not touch it.
            QugoPushNotification qugoPushNotification = (QugoPushNotification) dao;
            
            if (qugoPushNotification.getMid() != null)
            {
                uri = QugoPushNotificationContractImpl.PushNotification.CONTENT_URI_INSERT_PUSH_NOT_PRESENT_IN_CONV;
            }
            
        }else if (queryTypes == QUERY_TYPE_QUERY)
        {
            if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT)
            {
                uri = QugoPushNotificationContractImpl.PushNotification.CONTENT_NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI;
            }
        }
        
        // Fallback for updates, deletes, unmatched query types and inserts whose message id is
        // null.
        if (uri == null)
        {
            uri = ( isJoinQuery ? QugoPushNotificationContractImpl.PushNotification.CONTENT_URI_JOIN: QugoPushNotificationContractImpl.PushNotification.CONTENT_URI ) ;
        }
        
        return uri;
    }

    /**
     * Turns each row of a full-PROJECTION cursor into a QugoPushNotification, reading columns by
     * name so their order in the projection does not matter. The do-while reads the first row
     * before checking isAfterLast, so the cursor is expected to hold at least one row. Encrypted
     * text columns are decrypted one by one; a field that is null, empty or not decryptable
     * becomes null instead of failing the list.
     */
    @Override
    protected List<QugoDAO> getDao(Cursor cursor)
    {
        
        int midColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID);
        // _ID comes from BaseColumns. The join projection lacks it, and the join overload does not
        // set _id.
        int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
        int topicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC);
        int fromTopicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC);
        int subscribeTopicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC);
        int messageColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE);
        int typeColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE);
        int isLargeMsgColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_IS_LARGE_MESSAGE);
        int versionColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_VERSION);
        int groupNameColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_GROUP_NAME);
        int adminNameColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_ADMIN_NAME);
        int memberNameColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MEMBER_NAME);
        int timeColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME);
        int phoneColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_PHONE_NUMBER);
        
        
        // Reused across iterations; each is overwritten before use in every row.
        String version = null ;
        String message = null;
        String group_name = null;
        String admin_name = null;
        String member_name = null;
        String phoneNumber = null;
        
        List<QugoDAO> list = new ArrayList<QugoDAO>();
        // Positions the cursor on the first row; the loop advances with moveToNext until
        // isAfterLast.
        cursor.moveToFirst();
        
        do{
            
            QugoPushNotification pushNotification = new QugoPushNotification();
            
            pushNotification.set_id(cursor.getInt(idColumnIndex));
            pushNotification.setMid(cursor.getString(midColumnIndex));
            pushNotification.setConversation_topic(cursor.getString(topicColumnIndex)); 
            pushNotification.setFrom_topic(cursor.getString(fromTopicColumnIndex));
            pushNotification.setSubscribe_topic(cursor.getString(subscribeTopicColumnIndex));
            pushNotification.setType(cursor.getString(typeColumnIndex));
            // Any stored value above zero counts as true.
            pushNotification.setIs_large_msg(cursor.getInt(isLargeMsgColumnIndex) > 0);
            
            version = cursor.getString(versionColumnIndex);
            
            // version is TEXT in the table. A value Float.parseFloat cannot read, such as "abc",
            // is skipped, and the DAO keeps the version the new object started with.
            if (version != null)
            {
                try{
                         pushNotification.setVersion(Float.parseFloat(version));
                      }catch (Exception e)
                      {
                          
                      }
            }
            
            pushNotification.setTime(cursor.getLong(timeColumnIndex));
            
            message = cursor.getString(messageColumnIndex);
            // Stored encrypted; decryptString turns null, empty or undecryptable text into null.
            pushNotification.setMessage(decryptString(message));
            
            group_name = cursor.getString(groupNameColumnIndex);
            pushNotification.setGroup_name(decryptString(group_name));
            
            admin_name = cursor.getString(adminNameColumnIndex);
            pushNotification.setAdmin_name(decryptString(admin_name));
            
            member_name = cursor.getString(memberNameColumnIndex);
            pushNotification.setMember_name(decryptString(member_name));
            
            phoneNumber = cursor.getString(phoneColumnIndex);
            pushNotification.setPhoneNumber(decryptString(phoneNumber));
            
            list.add(pushNotification);
            // Advancing past the last row makes isAfterLast true and ends the loop.
            cursor.moveToNext();
            
        }while (!cursor.isAfterLast());
        
        
        return list;
    }

    /**
     * Reads rows shaped by the projection of the given query type. CONVERSATION_TOPIC rows yield
     * objects with only the topic set. TOPIC_COUNT and unread-count rows yield the topic plus a
     * count, stored in the limit field. Any other type is handled by getDao(Cursor). Like that
     * method, both branches read a first row before checking isAfterLast.
     */
    @Override
    protected List<QugoDAO> getDao(Cursor cursor, QUGO_QUERY_TYPES queryType)
    {
        
        int unreadColumnIndex;  
        int topicCountColumnIndex;
        int topicColumnIndex;
        
        List<QugoDAO> list = new ArrayList<QugoDAO>();
        QugoPushNotification pushNotification;
        
        if (queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC)
        {
            topicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC);
            
            cursor.moveToFirst();
            
            do{
              
              pushNotification = new QugoPushNotification();
              pushNotification.setConversation_topic(cursor.getString(topicColumnIndex));
              if (DEBUG_ON)
                  Log.v(TAG, " printing returned cursor QugoPushNotification = " + pushNotification );
              
              list.add(pushNotification);
              cursor.moveToNext();
              
          }while (!cursor.isAfterLast());
            
        }else if ( queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TOPIC_COUNT ||
                    queryType == QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT)
        {
            // This index points at the conversation topic column. In the unread-count UNION, that
            // column holds contact_pub_topic for contact rows and the notification topic for
            // notification rows.
            unreadColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC);
            // Count alias notification_topic_count. In a UNION the result column names come from
            // the first SELECT, so the unaliased count(notification_message_id) of the second part
            // also appears under this name.
            topicCountColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TOPIC_ROW_COUNT);
            
            cursor.moveToFirst();
            do
            {
                pushNotification = new QugoPushNotification();
                pushNotification.setConversation_topic(cursor.getString(unreadColumnIndex));
                // The count is carried in the limit field, e.g. a topic counted 3 times yields
                // getLimit() == 3.
                pushNotification.setLimit(cursor.getInt(topicCountColumnIndex));
                if (DEBUG_ON)
                    Log.v(TAG, " printing returned cursor QugoPushNotification = " + pushNotification );
                
                list.add(pushNotification);
                cursor.moveToNext();
                
            }while (!cursor.isAfterLast());
            
        }else
        {
           // Types without a specialised row shape are read as full rows.
           return getDao(cursor);
        }
        
        return list;
    }

    /**
     * Reads rows produced by constructJoinQuery. An empty cursor returns an empty list before any
     * move, and a join type other than LATEST_PUSH_NOTIFICATION_CONTACT_NAMES also returns an
     * empty list. Rows get every notification field except _id, the three looked-up contact names,
     * and the same per-field decryption as getDao(Cursor).
     */
    @Override
    protected List<QugoDAO> getDao(Cursor cursor, QUGO_JOIN_TYPES queryType)
    {
        List<QugoDAO> list = new ArrayList<QugoDAO>();
        
        if (cursor.getCount() == 0)
        {
            return list;
        }
        
        if (queryType == QugoPushNotificationContract.JOIN_TYPES.LATEST_PUSH_NOTIFICATION_CONTACT_NAMES)
        {
            int midColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE_ID);
            int topicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_CONVERSATION_TOPIC);
            int fromTopicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_FROM_TOPIC);
            int subscribeTopicColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_SUBSCRIBE_TOPIC);
            int messageColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MESSAGE);
            int typeColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TYPE);
            int isLargeMsgColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_IS_LARGE_MESSAGE);
            int versionColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_VERSION);
            int groupNameColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_GROUP_NAME);
            int adminNameColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_ADMIN_NAME);
            int memberNameColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_MEMBER_NAME);
            int timeColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_TIME);
            int phoneColumnIndex = cursor.getColumnIndex(QugoPushNotificationContractImpl.PushNotification.NOTIFICATION_PHONE_NUMBER);
            
            // These are the aliases of the three subqueries in constructJoinQuery's projection.
            // Renaming only one side leaves getColumnIndex returning -1 here.
            int conversationTopicContactNameIndex = cursor.getColumnIndex("conversation_topic_contact_name");
            int fromTopicContactNameIndex = cursor.getColumnIndex("from_topic_contact_name");
            int subscribeTopicContactNameIndex = cursor.getColumnIndex("subscribe_topic_contact_name");
            
            
            String version = null ;
            String message = null;
            String group_name = null;
            String admin_name = null;
            String member_name = null;
            String phoneNumber = null;
            
            cursor.moveToFirst();
            
            do{
                
                QugoPushNotification pushNotification = new QugoPushNotification();
                
                pushNotification.setMid(cursor.getString(midColumnIndex));
                pushNotification.setConversation_topic(cursor.getString(topicColumnIndex)); 
                pushNotification.setFrom_topic(cursor.getString(fromTopicColumnIndex));
                pushNotification.setSubscribe_topic(cursor.getString(subscribeTopicColumnIndex));
                pushNotification.setType(cursor.getString(typeColumnIndex));
                pushNotification.setIs_large_msg(cursor.getInt(isLargeMsgColumnIndex) > 0);
                
                version = cursor.getString(versionColumnIndex);
                
                if (version != null)
                {
                    try{
                             pushNotification.setVersion(Float.parseFloat(version));
                          }catch (Exception e)
                          {
                              
                          }
                }
                
                pushNotification.setTime(cursor.getLong(timeColumnIndex));
                
                // Contact names are read as plain text, not through decryptString.
                pushNotification.setConversation_topic_contact_name(cursor.getString(conversationTopicContactNameIndex));
                pushNotification.setFrom_topic_contact_name(cursor.getString(fromTopicContactNameIndex));
                pushNotification.setSubscribe_topic_contact_name(cursor.getString(subscribeTopicContactNameIndex));
                
                message = cursor.getString(messageColumnIndex);
                pushNotification.setMessage(decryptString(message));
                
                group_name = cursor.getString(groupNameColumnIndex);
                pushNotification.setGroup_name(decryptString(group_name));
                
                admin_name = cursor.getString(adminNameColumnIndex);
                pushNotification.setAdmin_name(decryptString(admin_name));
                
                member_name = cursor.getString(memberNameColumnIndex);
                pushNotification.setMember_name(decryptString(member_name));
                
                phoneNumber = cursor.getString(phoneColumnIndex);
                pushNotification.setPhoneNumber(decryptString(phoneNumber));
                
                list.add(pushNotification);
                cursor.moveToNext();
                
            }while (!cursor.isAfterLast());

            
        }
        
        return list;
    }
    
    /**
     * Returns the EncryptionUtils.decrypt result for non-empty text. Null, the empty string and
     * any text whose decryption throws all give null, so one bad column does not abort reading a
     * row.
     */
    private String decryptString (String toBeDecrypted)
    {
        if (toBeDecrypted != null && toBeDecrypted.length() > 0)
        {
            try
            {
                return EncryptionUtils.decrypt(toBeDecrypted);
            }catch (Exception e)
            {
                // values that cannot be decrypted are returned as null
            }
        }
        return null;
    }

	/**
	 * Column names, content URIs, projections, table DDL and the join clause for
	 * qugo_push_notification, shared by the hooks above. Implementing BaseColumns supplies _ID,
	 * used as the primary key.
	 */
	public static class PushNotification implements BaseColumns
	{
     
	    /**
	     * Also written literally in JOIN_LATEST_PUSH_NOTIFICATION_CONTACT_NAMES, so a rename has
	     * to change both places.
	     */
	    public static final String TABLE_NAME = "qugo_push_notification";

	    public static final String NOTIFICATION_MESSAGE_ID = "notification_message_id";
    
	    public static final String NOTIFICATION_CONVERSATION_TOPIC = "notification_conversation_topic";
    
	    static final String NOTIFICATION_FROM_TOPIC = "notification_from_topic";
    
	    static final String NOTIFICATION_SUBSCRIBE_TOPIC = "notification_subscribe_topic";
    
	    static final String NOTIFICATION_MESSAGE = "notification_message";
     
	    public static final String NOTIFICATION_TYPE = "notification_type";
    
	    static final String NOTIFICATION_IS_LARGE_MESSAGE = "notification_is_large_message";
    
	    static final String NOTIFICATION_VERSION = "notification_version";
    
	    static final String NOTIFICATION_GROUP_NAME = "notification_group_name";
     
	    static final String NOTIFICATION_ADMIN_NAME = "notification_admin_name";
    
	    static final String NOTIFICATION_MEMBER_NAME = "notification_member_name";
    
	    static final String NOTIFICATION_TIME = "notification_time";
    
	    static final String NOTIFICATION_PHONE_NUMBER = "notification_phone_number";
    
	    /**
	     * Alias for count results, not a stored column. It appears only in the count projections
	     * and the count branch of getDao.
	     */
	    static final String NOTIFICATION_TOPIC_ROW_COUNT = "notification_topic_count";
    
	    /** The content:// style URL for this table. */
	    static final Uri CONTENT_URI = Uri.parse("content://com.welvatix.qugo/push_notification");
    
	    /** The content URI for a single push notification. **/
	    static final Uri CONTENT_URI_MID_FILER = Uri.parse("content://com.welvatix.qugo/push_notification/#");
    
	    /**    The content URI for join queries.  */
	    static final Uri CONTENT_URI_JOIN = Uri.parse("content://com.welvatix.qugo/push_notification/JOIN_");
    
	    /**    The content URI for pushNotification insert with message.  */
	    static final Uri CONTENT_URI_INSERT_PUSH_NOT_PRESENT_IN_CONV = Uri.parse("content://com.welvatix.qugo/push_notification/INSERT_PUSH_NOT_PRESENT_IN_CONV_/#");
    
	    /**    The content URI for contact and notification unread count  */
	    static final Uri CONTENT_NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI = Uri.parse("content://com.welvatix.qugo/push_notification/NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI_/#");
    
	    /**
	     * Table DDL. _ID is the AUTOINCREMENT primary key, notification_message_id must be present
	     * and unique so a second insert of the same id fails, and notification_time must be
	     * non-null; the other columns may be NULL. Column order here differs from PROJECTION,
	     * which is harmless because rows are read by column name.
	     */
	    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + " ("
	                                                                        + _ID + " INTEGER PRIMARY KEY "
	                                                                        + " AUTOINCREMENT "
	                                                                        + " NOT NULL , "
                                                                        
	                                                                        + NOTIFICATION_MESSAGE_ID + " TEXT " 
	                                                                        + "NOT NULL UNIQUE ,"

	                                                                        + NOTIFICATION_CONVERSATION_TOPIC + " TEXT NULL , "
	                                                                        + NOTIFICATION_FROM_TOPIC + " TEXT NULL , "
	                                                                        + NOTIFICATION_SUBSCRIBE_TOPIC + " TEXT NULL , "
	                                                                        + NOTIFICATION_TYPE + " TEXT NULL , "
	                                                                        + NOTIFICATION_MESSAGE + " TEXT NULL , "
	                                                                        + NOTIFICATION_IS_LARGE_MESSAGE + " BOOL , "
	                                                                        + NOTIFICATION_VERSION + " TEXT NULL , "
	                                                                        + NOTIFICATION_GROUP_NAME + " TEXT NULL , "
	                                                                        + NOTIFICATION_TIME + " LONG NOT"
	                                                                        + " NULL , "
	                                                                        + NOTIFICATION_ADMIN_NAME + " TEXT NULL , "
	                                                                        + NOTIFICATION_PHONE_NUMBER + " TEXT NULL , "
	                                                                        + NOTIFICATION_MEMBER_NAME + " TEXT NULL )";
    
	    /**
	     * Full column list read by getDao(Cursor); a column dropped here leaves its index at -1
	     * there.
	     */
	    static final String[]PROJECTION =new String[] {
	                                                _ID,
	                                                NOTIFICATION_MESSAGE_ID,
	                                                NOTIFICATION_CONVERSATION_TOPIC,
	                                                NOTIFICATION_FROM_TOPIC, 
	                                                NOTIFICATION_SUBSCRIBE_TOPIC,
	                                                NOTIFICATION_TYPE,
	                                                NOTIFICATION_MESSAGE,
	                                                NOTIFICATION_IS_LARGE_MESSAGE, 
	                                                NOTIFICATION_VERSION,
	                                                NOTIFICATION_ADMIN_NAME,
	                                                NOTIFICATION_MEMBER_NAME,
	                                                NOTIFICATION_GROUP_NAME, 
	                                                NOTIFICATION_TIME,
	                                                NOTIFICATION_PHONE_NUMBER
	                                                };
    
	    /**
	     * A single entry with DISTINCT in front, so the query yields each conversation topic once.
	     */
	    static final String [] CONVERSATION_TOPIC_PROJECTION = new String[] {
	                                                                            "DISTINCT "+ NOTIFICATION_CONVERSATION_TOPIC
	                                                                        };
    
   
	    static final String [] MESSAGE_ID_PROJECTION = new String[] {
	                                                                    NOTIFICATION_MESSAGE_ID
	                                                                };
    
	    /**
	     * Counts rows under the alias notification_topic_count next to the conversation topic. It
	     * yields one row per topic only when the statement using it groups by that topic.
	     */
	    static final String [] NOTIFICATION_TOPIC_COUNT_PROJECTION = new String[] {
	                                                                                " count(*) AS " + NOTIFICATION_TOPIC_ROW_COUNT,
	                                                                                NOTIFICATION_CONVERSATION_TOPIC
	                                                                              };
	    /**
	     * One projection entry holds a whole first SELECT over qugo_contact (contacts with an
	     * unread count above zero, labelled 'Contacts'), then UNION and the select list of a
	     * second part labelled 'notifications' that counts message ids. That second part's FROM
	     * and any grouping must follow the projection in the final statement. The union's column
	     * names come from the first part: label, notification_conversation_topic and
	     * notification_topic_count.
	     */
	    static final String [] NOTIFICATION_AND_CONTACT_UNREAD_COUNT_PROJECTION = new String[] {
	                                                      " 'Contacts' as label ," + 
	                                                      "contact_pub_topic" + " AS " +NOTIFICATION_CONVERSATION_TOPIC + " , " +
	                                                      "contact_unread_count" + " AS " +NOTIFICATION_TOPIC_ROW_COUNT +
	                                                      " FROM qugo_contact" +
	                                                      " WHERE contact_unread_count" + " > 0 " +
	                                                      " UNION " + 
	                                                      "SELECT 'notifications' AS label ," 
	                                                      + NOTIFICATION_CONVERSATION_TOPIC  + " , " 
	                                                      + "count ( " + NOTIFICATION_MESSAGE_ID + " ) "};
    
	    /**
	     * Same text as the single entry of NOTIFICATION_AND_CONTACT_UNREAD_COUNT_PROJECTION, held
	     * as a plain string.
	     */
	    static final String CONTACT_NOTIFICATION_UNREAD_PROJECTION_STRING = " 'Contacts' as label ," + 
	                                                                       "contact_pub_topic" + " AS " +NOTIFICATION_CONVERSATION_TOPIC + " , " +
	                                                                       "contact_unread_count" + " AS " +NOTIFICATION_TOPIC_ROW_COUNT +
	                                                                       " FROM qugo_contact" +
	                                                                       " WHERE contact_unread_count" + " > 0 " +
	                                                                       " UNION " + 
	                                                                       "SELECT 'notifications' AS label ," 
	                                                                       + NOTIFICATION_CONVERSATION_TOPIC  + " , " 
	                                                                       + "count ( " + NOTIFICATION_MESSAGE_ID + " ) ";
    
    
    
	    /***************************    join query strings *******************************/
    
	    static final String JOIN_LATEST_PUSH_NOTIFICATION_CONTACT_NAMES = " qugo_push_notification eco LEFT OUTER JOIN qugo_contact ec"+
	                                                                                " ON ( ec.contact_pub_topic" + " = " + "eco." 
	                                                                                + NOTIFICATION_CONVERSATION_TOPIC + " ) ";
    
    
	}
}
