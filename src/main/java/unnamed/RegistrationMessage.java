/*
 * The ordinals serve as the retry message's arg1 action code and its what tag.
 */
package unnamed;

enum registrationMesssgeType
{
    RETRY_REGID_SET_ON_SERVER,HANDLER_MESSAGE_WHAT;
}
