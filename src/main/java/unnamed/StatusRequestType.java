/*
 * Request kinds whose ordinals OnlineStatusHelper puts in a message's arg1 when scheduling an
 * update or a query.
 */
package unnamed;

enum StatusRequestType {
    UPDATE_ONLINE_STATUS_DELAYED,
    QUERY_ONLINE_STATUS_DELAYED,
}
