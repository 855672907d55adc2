/*
 * Error codes whose ordinals serve as integer results and match the numbers noted beside each
 * constant. For example, MOSQ_ERR_TLS.ordinal() is 8, which connectBroker returns when its
 * certificate check fails.
 */
package unnamed;

public enum MqttErrorCode {
	MOSQ_ERR_SUCCESS, //0
	MOSQ_ERR_NOMEM,  //1
	MOSQ_ERR_PROTOCOL,  //2
	MOSQ_ERR_INVAL, //3
	MOSQ_ERR_NO_CONN, //4
	MOSQ_ERR_CONN_REFUSED,   //5
	MOSQ_ERR_NOT_FOUND,      //6
	MOSQ_ERR_CONN_LOST,      //7
	MOSQ_ERR_TLS,            //8
	MOSQ_ERR_PAYLOAD_SIZE, //9
	MOSQ_ERR_NOT_SUPPORTED,  //10
	MOSQ_ERR_AUTH,    //11       
	MOSQ_ERR_ACL_DENIED,   //12     
	MOSQ_ERR_UNKNOWN,      //13
	MOSQ_ERR_ERRNO,        //14
	MOSQ_ERR_EAI,          //15
}
