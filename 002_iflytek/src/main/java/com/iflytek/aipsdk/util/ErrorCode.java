package com.iflytek.aipsdk.util;

/**
 * Holds the numeric result codes as one flat table of int constants, grouped by hundreds or
 * thousands per subsystem. The fields are compile-time constants, so Java inlines their values
 * into every class that reads them. Changing a number here takes effect only where those callers
 * are recompiled too. Keep each value unique, because code that compares against these constants
 * cannot tell apart two names that share a number.
 */
public class ErrorCode {

	/**
	 * Zero is the only success value in the table. Callers testing "result == SUCCESS" treat every
	 * other code, including ones whose names say success or enough, as a non-success result.
	 */
	public static final int SUCCESS = 0;
	/**
	 * The two negative codes sit outside every positive range below, so a negative result is never
	 * confused with a subsystem code.
	 */
	public static final int MSP_ERROR_FAIL = -1;
	public static final int MSP_ERROR_EXCEPTION = -2;
	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_GENERAL                   = ( 10100 ); /*!< general error */
	/**
	 * General codes run upward from 10100. The numbers 10134, 10135 and 10139 are not assigned
	 * here, so a new code must not assume the block is contiguous.
	 */
	public static final int MSP_ERROR_OUT_OF_MEMORY             = ( 10101 ); /*!< out of global memory */
	public static final int MSP_ERROR_FILE_NOT_FOUND            = ( 10102 ); /*!< file not found */
	public static final int MSP_ERROR_NOT_SUPPORT               = ( 10103 ); /*!< function not supported */
	public static final int MSP_ERROR_NOT_IMPLEMENT             = ( 10104 ); /*!< function not implemented */
	public static final int MSP_ERROR_ACCESS                    = ( 10105 ); /*!< no access right */
	public static final int MSP_ERROR_INVALID_PARA              = ( 10106 ); /*!< invalid param in current function */
	public static final int MSP_ERROR_INVALID_PARA_VALUE        = ( 10107 ); /*!< invalid param value */
	public static final int MSP_ERROR_INVALID_HANDLE            = ( 10108 ); /*!< invalid handle in current function */
	public static final int MSP_ERROR_INVALID_DATA              = ( 10109 ); /*!< invalid data */
	public static final int MSP_ERROR_NO_LICENSE                = ( 10110 ); /*!< session has no license */
	public static final int MSP_ERROR_NOT_INIT                  = ( 10111 ); /*!< engine hasn't been initialized */
	public static final int MSP_ERROR_NULL_HANDLE               = ( 10112 ); /*!< session_begin() hasn't been called */
	public static final int MSP_ERROR_OVERFLOW                  = ( 10113 ); /*!< overflow */
	public static final int MSP_ERROR_TIME_OUT                  = ( 10114 ); /*!< time out */
	public static final int MSP_ERROR_OPEN_FILE                 = ( 10115 ); /*!< open file error */
	public static final int MSP_ERROR_NOT_FOUND                 = ( 10116 ); /*!< file not found or no result */
	public static final int MSP_ERROR_NO_ENOUGH_BUFFER          = ( 10117 ); /*!< no enough buffer */
	public static final int MSP_ERROR_NO_DATA                   = ( 10118 ); /*!< no data */
	public static final int MSP_ERROR_NO_MORE_DATA              = ( 10119 ); /*!< no more data */
	public static final int MSP_ERROR_NO_RESPONSE_DATA          = ( 10120 ); /*!< hasn't received any data from server */
	public static final int MSP_ERROR_ALREADY_EXIST             = ( 10121 ); /*!< file or directory already exist */
	public static final int MSP_ERROR_LOAD_MODULE               = ( 10122 ); /*!< loading module failed */
	public static final int MSP_ERROR_BUSY                      = ( 10123 ); /*!< service busy or QPS reach upper limit */
	public static final int MSP_ERROR_INVALID_CONFIG            = ( 10124 ); /*!< invalid local config file */
	public static final int MSP_ERROR_VERSION_CHECK             = ( 10125 ); /*!< version check failed */
	public static final int MSP_ERROR_CANCELED                  = ( 10126 ); /*!< process is cancelled */
	public static final int MSP_ERROR_INVALID_MEDIA_TYPE        = ( 10127 ); /*!< invalide media type */
	public static final int MSP_ERROR_CONFIG_INITIALIZE         = ( 10128 ); /*!< initializing configurations failed */
	public static final int MSP_ERROR_CREATE_HANDLE             = ( 10129 ); /*!< session_begin() failed */
	public static final int MSP_ERROR_CODING_LIB_NOT_LOAD       = ( 10130 ); /*!< coding library hasn't been loaded */
	public static final int MSP_ERROR_USER_CANCELLED            = ( 10131 ); /*!< user terminated the process manually */
	public static final int MSP_ERROR_INVALID_OPERATION         = ( 10132 ); /*!< invalid operation */
	public static final int MSP_ERROR_MESSAGE_NOT_COMPLETE      = ( 10133 ); /*!< message not complete */
	/**
	 * 10136 follows 10133 directly; the two values in between are left unassigned.
	 */
	public static final int MSP_ERROR_USER_ACTIVE_ABORT         = ( 10136 ); /*!< user actively abort */
	public static final int MSP_ERROR_BUSY_GRMBUILDING          = ( 10137 ); /*!< grammar is building */	
	public static final int MSP_ERROR_BUSY_LEXUPDATING          = ( 10138 ); /*!< lexicon is updating */
	/**
	 * 10140 skips 10139; it is the last value in the 10100 block.
	 */
	public static final int MSP_ERROR_BOS_TIMEOUT               = ( 10140 ); /*!< BOS timed out */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_NET_GENERAL               = ( 10200 ); /*!< unable to network connect */
	/**
	 * Network codes occupy 10200 to 10225, continuing without gaps after the 10200 base.
	 */
	public static final int MSP_ERROR_NET_OPENSOCK              = ( 10201 ); /*!< open socket failed */
	public static final int MSP_ERROR_NET_CONNECTSOCK           = ( 10202 ); /*!< connect socket failed */
	public static final int MSP_ERROR_NET_ACCEPTSOCK            = ( 10203 ); /*!< accept socket failed */
	public static final int MSP_ERROR_NET_SENDSOCK              = ( 10204 ); /*!< send data on socket failed */
	public static final int MSP_ERROR_NET_RECVSOCK              = ( 10205 ); /*!< receive data from socket failed */
	public static final int MSP_ERROR_NET_INVALIDSOCK           = ( 10206 ); /*!< invalid socket handle */
	public static final int MSP_ERROR_NET_BADADDRESS            = ( 10207 ); /*!< bad socket address */
	public static final int MSP_ERROR_NET_BINDSEQUENCE          = ( 10208 ); /*!< socket bind/listen sequence failed */
	public static final int MSP_ERROR_NET_NOTOPENSOCK           = ( 10209 ); /*!< open socket first */
	public static final int MSP_ERROR_NET_NOTBIND               = ( 10210 ); /*!< socket should be binded */
	public static final int MSP_ERROR_NET_NOTLISTEN             = ( 10211 ); /*!< socket should be listening */
	public static final int MSP_ERROR_NET_CONNECTCLOSE          = ( 10212 ); /*!< connection closed */
	public static final int MSP_ERROR_NET_NOTDGRAMSOCK          = ( 10213 ); /*!< not a datagram socket */
	public static final int MSP_ERROR_NET_DNS                   = ( 10214 ); /*!< DNS failed */
	public static final int MSP_ERROR_NET_INIT                  = ( 10215 ); /*!< network library or socket initialization failed */
	public static final int MSP_ERROR_NFL_INNER_ERROR           = ( 10216 ); /*!< network library inner error */
	public static final int MSP_ERROR_MSS_TIME_OUT              = ( 10217 ); /*!< MSS TIME_OUT */
	/**
	 * The name is spelled ERROT, not ERROR; references must use this exact spelling.
	 */
	public static final int MSP_ERROT_CLIENT_TIME_OUT           = ( 10218 ); /*!< CLIENT TIME_OUT */
	public static final int MSP_ERROR_CLIENT_CLOSE              = ( 10219 ); /*!< client close connection */
	public static final int MSP_ERROR_CLIENT_AREA_CHANGE        = ( 10220 ); /*!< client area has been changed */
	public static final int MSP_ERROR_NET_SSL_HANDSHAKE         = ( 10221 ); /*!< error in ssl handshaking */
	public static final int MSP_ERROR_NET_INVALID_ROOT_CERT     = ( 10222 ); /*!< invalid root cert */
	public static final int MSP_ERROR_NET_INVALID_CLIENT_CERT   = ( 10223 ); /*!< invalid client cert */
	public static final int MSP_ERROR_NET_INVALID_SERVER_CERT   = ( 10224 ); /*!< invalid server cert */
	public static final int MSP_ERROR_NET_INVALID_KEY           = ( 10225 ); /*!< error in generating security key */
	

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_MSG_GENERAL               = ( 10300 ); /*!< general error in parsing data */
	/**
	 * Message-parsing codes occupy 10300 to 10325 with no gaps.
	 */
	public static final int MSP_ERROR_MSG_PARSE_ERROR           = ( 10301 ); /*!< internal error in parsing data */
	public static final int MSP_ERROR_MSG_BUILD_ERROR           = ( 10302 ); /*!< internal error in building data */
	public static final int MSP_ERROR_MSG_PARAM_ERROR           = ( 10303 ); /*!< data param error */
	public static final int MSP_ERROR_MSG_CONTENT_EMPTY         = ( 10304 ); /*!< data content not given */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT_TYPE  = ( 10305 ); /*!< unrecognized type */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT_LENGTH= ( 10306 ); /*!< invalid data length */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT_ENCODE= ( 10307 ); /*!< invalid data encoding format */
	public static final int MSP_ERROR_MSG_INVALID_KEY           = ( 10308 ); /*!< invalid key */
	public static final int MSP_ERROR_MSG_KEY_EMPTY             = ( 10309 ); /*!< no key */
	public static final int MSP_ERROR_MSG_SESSION_ID_EMPTY      = ( 10310 ); /*!< no session ID */
	public static final int MSP_ERROR_MSG_LOGIN_ID_EMPTY        = ( 10311 ); /*!< no login ID */
	public static final int MSP_ERROR_MSG_SYNC_ID_EMPTY         = ( 10312 ); /*!< no synchronized ID */
	public static final int MSP_ERROR_MSG_APP_ID_EMPTY          = ( 10313 ); /*!< no application ID */
	public static final int MSP_ERROR_MSG_EXTERN_ID_EMPTY       = ( 10314 ); /*!< no external ID */
	public static final int MSP_ERROR_MSG_INVALID_CMD           = ( 10315 ); /*!< unsupported cmd field */
	public static final int MSP_ERROR_MSG_INVALID_SUBJECT       = ( 10316 ); /*!< unsupported subject field */
	public static final int MSP_ERROR_MSG_INVALID_VERSION       = ( 10317 ); /*!< unsupported ver field */
	public static final int MSP_ERROR_MSG_NO_CMD                = ( 10318 ); /*!< no cmd field */
	public static final int MSP_ERROR_MSG_NO_SUBJECT            = ( 10319 ); /*!< no subject field */
	public static final int MSP_ERROR_MSG_NO_VERSION            = ( 10320 ); /*!< no ver field */
	public static final int MSP_ERROR_MSG_MSSP_EMPTY            = ( 10321 ); /*!< MSSP empty */
	public static final int MSP_ERROR_MSG_NEW_RESPONSE          = ( 10322 ); /*!< LSC create response failed */
	public static final int MSP_ERROR_MSG_NEW_CONTENT           = ( 10323 ); /*!< LSC create content failed */
	public static final int MSP_ERROR_MSG_INVALID_SESSION_ID    = ( 10324 ); /*!< invalid session ID */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT       = ( 10325 ); /*!< invalid content */
	

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_DB_GENERAL                = ( 10400 ); /*!< database error */
	/**
	 * Database codes occupy 10400 to 10408.
	 */
	public static final int MSP_ERROR_DB_EXCEPTION              = ( 10401 ); /*!< database exception */
	public static final int MSP_ERROR_DB_NO_RESULT              = ( 10402 ); /*!< empty result */
	public static final int MSP_ERROR_DB_INVALID_USER           = ( 10403 ); /*!< invalid username */
	public static final int MSP_ERROR_DB_INVALID_PWD            = ( 10404 ); /*!< invalid password or no password */
	public static final int MSP_ERROR_DB_CONNECT                = ( 10405 ); /*!< unable to connect to database */
	public static final int MSP_ERROR_DB_INVALID_SQL            = ( 10406 ); /*!< unrecognized SQL command */
	public static final int MSP_ERROR_DB_INVALID_APPID          = ( 10407 ); /*!< invalid appid */
	public static final int MSP_ERROR_DB_NO_UID                 = ( 10408 ); /*!< no uid */
	

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_RES_GENERAL               = ( 10500 ); /*!< general resource error */
	/**
	 * Resource codes occupy 10500 to 10511.
	 */
	public static final int MSP_ERROR_RES_LOAD                  = ( 10501 ); /*!< unable to load resource */
	public static final int MSP_ERROR_RES_FREE                  = ( 10502 ); /*!< unable to free resource */
	public static final int MSP_ERROR_RES_MISSING               = ( 10503 ); /*!< resource is not loaded */
	public static final int MSP_ERROR_RES_INVALID_NAME          = ( 10504 ); /*!< invalid resource name */
	public static final int MSP_ERROR_RES_INVALID_ID            = ( 10505 ); /*!< invalid resource ID */
	public static final int MSP_ERROR_RES_INVALID_IMG           = ( 10506 ); /*!< invalid resource image */
	public static final int MSP_ERROR_RES_WRITE                 = ( 10507 ); /*!< unable to write to resource file */
	public static final int MSP_ERROR_RES_LEAK                  = ( 10508 ); /*!< possible memory leak in resource module */
	public static final int MSP_ERROR_RES_HEAD                  = ( 10509 ); /*!< invalid resource head */
	public static final int MSP_ERROR_RES_DATA                  = ( 10510 ); /*!< invalid resource data */
	public static final int MSP_ERROR_RES_SKIP                  = ( 10511 ); /*!< skip current resource data */


	

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_TTS_GENERAL               = ( 10600 ); /*!< TTS general error */
	/**
	 * Only four TTS codes exist, 10600 to 10603.
	 */
	public static final int MSP_ERROR_TTS_TEXTEND               = ( 10601 ); /*!< text end */
	public static final int MSP_ERROR_TTS_TEXT_EMPTY            = ( 10602 ); /*!< text is empty */
	public static final int MSP_ERROR_TTS_LTTS_ERROR            = ( 10603 ); /*!< LTTS is not supported or error in licence */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_REC_GENERAL               = ( 10700 ); /*!< recognizer general error */
	/**
	 * Recognizer codes occupy 10700 to 10710.
	 */
	public static final int MSP_ERROR_REC_INACTIVE              = ( 10701 ); /*!< session is not in running phase */
	public static final int MSP_ERROR_REC_GRAMMAR_ERROR         = ( 10702 ); /*!< grammar recognizing error */
	public static final int MSP_ERROR_REC_NO_ACTIVE_GRAMMARS    = ( 10703 ); /*!< no active grammar */
	public static final int MSP_ERROR_REC_DUPLICATE_GRAMMAR     = ( 10704 ); /*!< duplicated grammar */
	public static final int MSP_ERROR_REC_INVALID_MEDIA_TYPE    = ( 10705 ); /*!< invalid media type */
	public static final int MSP_ERROR_REC_INVALID_LANGUAGE      = ( 10706 ); /*!< language not supported */
	public static final int MSP_ERROR_REC_URI_NOT_FOUND         = ( 10707 ); /*!< URI not found */
	public static final int MSP_ERROR_REC_URI_TIMEOUT           = ( 10708 ); /*!< URI timeout */
	public static final int MSP_ERROR_REC_URI_FETCH_ERROR       = ( 10709 ); /*!< URI fetch error */
	public static final int MSP_ERROR_REC_PROC_MOD              = ( 10710 ); /*!< could not start audio processing module */
	
	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_EP_GENERAL                = ( 10800 ); /*!< end point error */
	/**
	 * End-point codes occupy 10800 to 10803.
	 */
	public static final int MSP_ERROR_EP_NO_SESSION_NAME        = ( 10801 ); /*!< no session name */
	public static final int MSP_ERROR_EP_INACTIVE               = ( 10802 ); /*!< session is not in running phase */
	public static final int MSP_ERROR_EP_INITIALIZED            = ( 10803 ); /*!< end point has already been initialized */
	

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_TUV_GENERAL               = ( 10900 ); /*!< TUV general error */
	/**
	 * TUV codes occupy 10900 to 10905.
	 */
	public static final int MSP_ERROR_TUV_GETHIDPARAM           = ( 10901 ); /*!< get non-public parameter failed */
	public static final int MSP_ERROR_TUV_TOKEN                 = ( 10902 ); /*!< get token failed */
	public static final int MSP_ERROR_TUV_CFGFILE               = ( 10903 ); /*!< unable to open configuration file */
	public static final int MSP_ERROR_TUV_RECV_CONTENT          = ( 10904 ); /*!< unable to receive text information from server */ 
	public static final int MSP_ERROR_TUV_VERFAIL               = ( 10905 ); /*!< text verification failed */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_LOGIN_SUCCESS             = ( 11000 ); /*!< login succeed */
	/**
	 * Login codes run 11000 to 11006, then jump to 11099. 11000 is named success but is not equal
	 * to SUCCESS (0), so a zero check treats it as a failure.
	 */
	public static final int MSP_ERROR_LOGIN_NO_LICENSE          = ( 11001 ); /*!< no license */
	public static final int MSP_ERROR_LOGIN_SESSIONID_INVALID   = ( 11002 ); /*!< invalid session ID */
	public static final int MSP_ERROR_LOGIN_SESSIONID_ERROR     = ( 11003 ); /*!< session ID mismatch */
	public static final int MSP_ERROR_LOGIN_UNLOGIN             = ( 11004 ); /*!< has not logged in */
	public static final int MSP_ERROR_LOGIN_INVALID_USER        = ( 11005 ); /*!< invalid username */
	public static final int MSP_ERROR_LOGIN_INVALID_PWD         = ( 11006 ); /*!< invalid password or no password */
	/**
	 * 11099 sits at the top of the login hundred, leaving 11007 to 11098 unassigned.
	 */
	public static final int MSP_ERROR_LOGIN_SYSTEM_ERROR        = ( 11099 ); /*!< system error */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_HCR_GENERAL               = ( 11100 ); /*!< HCR general error */
	/**
	 * Handwriting codes occupy 11100 to 11110.
	 */
	public static final int MSP_ERROR_HCR_RESOURCE_NOT_EXIST    = ( 11101 ); /*!< resource not exist */
	public static final int MSP_ERROR_HCR_CREATE                = ( 11102 ); /*!< cannot create hcr handle */
	public static final int MSP_ERROR_HCR_DESTROY               = ( 11103 ); /*!< cannot destroy hcr handle */
	public static final int MSP_ERROR_HCR_START                 = ( 11104 ); /*!< cannot start hcr */
	public static final int MSP_ERROR_HCR_APPEND_STROKES        = ( 11105 ); /*!< cannot append stokes */
	public static final int MSP_ERROR_HCR_INIT                  = ( 11106 ); /*!< cannot init hcr */
	public static final int MSP_ERROR_HCR_POINT_DECODE          = ( 11107 ); /*!< error point decoding */
	public static final int MSP_ERROR_HCR_DISPATCH              = ( 11108 ); /*!< cannot dispatch data */
	public static final int MSP_ERROR_HCR_GETRESULT             = ( 11109 ); /*!< cannot get result */ 
	public static final int MSP_ERROR_HCR_RESOURCE              = ( 11110 ); /*!< resource mismatch */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_AUTH_NO_LICENSE           = ( 11200 ); /*!< no cloud license */
	/**
	 * Cloud license codes start at 11200 with no zero-offset general code.
	 */
	public static final int MSP_ERROR_AUTH_NO_ENOUGH_LICENSE    = ( 11201 ); /*!< insufficient cloud license  */
	public static final int MSP_ERROR_AUTH_INVALID_LICENSE      = ( 11202 ); /*!< Invalid cloud licence */
	public static final int MSP_ERROR_AUTH_LICENSE_EXPIRED      = ( 11203 ); /*!< cloud licence expired */
	public static final int MSP_ERROR_AUTH_NEED_MORE_DATA       = ( 11204 ); /*!< cloud authorization needs more data */
	/**
	 * 11205 reports a license that is still valid, yet it is a nonzero code like the failures
	 * around it.
	 */
	public static final int MSP_ERROR_AUTH_LICENSE_TO_BE_EXPIRED= ( 11205 ); /*!< cloud license is about to expire */
	public static final int MSP_ERROR_AUTH_INVALID_MACHINE_ID   = ( 11206 ); /*!< invalid machine ID */
	public static final int MSP_ERROR_AUTH_LOCAL_ASR_FORBIDDEN  = ( 11207 ); /*!< local ASR authentication failed */
	public static final int MSP_ERROR_AUTH_LOCAL_TTS_FORBIDDEN  = ( 11208 ); /*!< local TTS authentication failed */
	public static final int MSP_ERROR_AUTH_LOCAL_IVW_FORBIDDEN  = ( 11209 ); /*!< local IVW authentication failed */
	public static final int MSP_ERROR_AUTH_APPID_NOT_MATCH      = ( 11210 ); /*!<AppID mismatch */
	public static final int MSP_ERROR_AUTH_UID_NOT_MATCH        = ( 11211 ); /*!< UID mismatch */
	public static final int MSP_ERROR_AUTH_TRIAL_EXPIRED        = ( 11212 ); /*!< trial authorization expired */                      
	/**
	 * 11250 marks the end of the authorization range; 11213 to 11249 are unassigned, and new
	 * authorization codes would have to stay below this value to keep it meaningful as an end
	 * marker.
	 */
	public static final int MSP_ERROR_AUTH_ERROR_END            = ( 11250 ); /*!< authorisatoin error end */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_AUTH_DVC_NO_LICENSE           = ( 11300 ); /*!< Device has no cloud authorisation  */
	/**
	 * Device license codes occupy 11300 to 11306 and mirror the 11200 block offset for offset up
	 * to 11305.
	 */
	public static final int MSP_ERROR_AUTH_DVC_NO_ENOUGH_LICENSE    = ( 11301 ); /*!< Device's cloud license is short of amount */
	public static final int MSP_ERROR_AUTH_DVC_INVALID_LICENSE      = ( 11302 ); /*!< Device has invalid cloud authorisation */
	public static final int MSP_ERROR_AUTH_DVC_LICENSE_EXPIRED      = ( 11303 ); /*!< Device's cloud license expired */
	public static final int MSP_ERROR_AUTH_DVC_NEED_MORE_DATA       = ( 11304 ); /*!< Cloud authorisation on device is temporarily forbidden */
	public static final int MSP_ERROR_AUTH_DVC_LICENSE_TO_BE_EXPIRED= ( 11305 ); /*!< Device's cloud license about to expire */
	public static final int MSP_ERROR_AUTH_DVC_EXCEED_LICENSE       = ( 11306 ); /*!< Device's cloud license reach daily limit */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_ASE_EXCEP_SILENCE         = ( 11401 ); /*!< input speech is all silence  */
	/**
	 * The ASE block starts at 11401; 11400 itself is not assigned.
	 */
	public static final int MSP_ERROR_ASE_EXCEP_SNRATIO         = ( 11402 ); /*!< input speech SNR is too low */
	public static final int MSP_ERROR_ASE_EXCEP_PAPERDATA       = ( 11403 ); /*!< defect in audio file */
	/**
	 * 11403, 11404 and 11406 carry the same description but are distinct values and must stay
	 * distinct.
	 */
	public static final int MSP_ERROR_ASE_EXCEP_PAPERCONTENTS   = ( 11404 ); /*!< defect in audio file */
	public static final int MSP_ERROR_ASE_EXCEP_NOTMONO         = ( 11405 ); /*!< defect in audio file, not mono */
	public static final int MSP_ERROR_ASE_EXCEP_OTHERS          = ( 11406 ); /*!< defect in audio file */
	public static final int MSP_ERROR_ASE_EXCEP_PAPERFMT        = ( 11407 ); /*!< defect in audio file, data format not compatible */
	public static final int MSP_ERROR_ASE_EXCEP_ULISTWORD       = ( 11408 ); /*! < words unfamiliar */

	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_IVW_MODEL_TRAINING        = ( 11501 ); /*!< wake word model for training */
	/**
	 * The IVW block starts at 11501; 11500 is not assigned.
	 */
	public static final int MSP_ERROR_IVW_MODEL_NO_FOUND        = ( 11502 ); /*!< no trained wake model */
	public static final int MSP_ERROR_IVW_BUSY                  = ( 11503 ); /*!< IVW busy */

	//////////////////////////////////////////////////////////////////////////

	public static final int MSP_ERROR_IVP_GENERAL               = ( 11600 ); /*!< IVP general error */
	/**
	 * IVP codes run 11600 to 11608, then skip 11609 and end at 11610.
	 */
	public static final int MSP_ERROR_IVP_EXTRA_RGN_SOPPORT     = ( 11601 ); /*!< more than three speech regions*/
	public static final int MSP_ERROR_IVP_TRUNCATED             = ( 11602 ); /*!< sound too short*/
	public static final int MSP_ERROR_IVP_MUCH_NOISE            = ( 11603 ); /*!< too much noise */
	public static final int MSP_ERROR_IVP_TOO_LOW               = ( 11604 ); /*!< volume too low */
	public static final int MSP_ERROR_IVP_ZERO_AUDIO            = ( 11605 ); /*!< no audio */
	public static final int MSP_ERROR_IVP_UTTER_TOO_SHORT       = ( 11606 ); /*!< speech too short*/
	public static final int MSP_ERROR_IVP_TEXT_NOT_MATCH        = ( 11607 ); /*!< text mismatch */
	public static final int MSP_ERROR_IVP_NO_ENOUGH_AUDIO       = ( 11608 ); /*!< not enough audio*/
	/**
	 * 11610 follows 11608; 11609 is not assigned.
	 */
	public static final int MSP_ERROR_IVP_MODEL_NOT_FOUND_IN_HBASE=(11610); /*!< model not found */

	//////////////////////////////////////////////////////////////////////////

	public static final int MSP_ERROR_IFR_NOT_FACE_IMAGE        = ( 11700 ); /*!< not an image containing one and only one face */
	/**
	 * Face-image codes run 11700 to 11708 and the fusion codes continue the same hundred from
	 * 11709.
	 */
	public static final int MSP_ERROR_FACE_IMAGE_FULL_LEFT      = ( 11701 ); /*!< face too close to left side of the image */
	public static final int MSP_ERROR_FACE_IMAGE_FULL_RIGHT     = ( 11702 ); /*!< face too close to right side of the image */
	public static final int MSP_ERROR_IMAGE_CLOCKWISE_WHIRL     = ( 11703 ); /*!< image needs clockwise rotation for detection */
	public static final int MSP_ERROR_IMAGE_COUNTET_CLOCKWISE_WHIRL= (11704);/*!< image needs counter clockwise rotation for detection */
	public static final int MSP_ERROR_VALID_IMAGE_SIZE          = ( 11705 ); /*!< image too small for detection */
	public static final int MSP_ERROR_ILLUMINATION              = ( 11706 ); /*!< bad lighting */
	public static final int MSP_ERROR_FACE_OCCULTATION          = ( 11707 ); /*!< face occluded */
	public static final int MSP_ERROR_FACE_INVALID_MODEL        = ( 11708 ); /*!< invalid face model */

	/**
	 * Fusion codes share the 11700 range with the face-image codes above, so the two groups cannot
	 * be split by hundred alone.
	 */
	public static final int MSP_ERROR_FUSION_INVALID_INPUT_TYPE = ( 11709 ); /*!< invalid input data type of fusion module */
	public static final int MSP_ERROR_FUSION_NO_ENOUGH_DATA     = ( 11710 ); /*!< insufficient data */
	/**
	 * 11711 reports enough data yet is a nonzero code, so a SUCCESS check treats it as a failure.
	 */
	public static final int MSP_ERROR_FUSION_ENOUGH_DATA        = ( 11711 ); /*!< enough data */

	//////////////////////////////////////////////////////////////////////////

	public static final int MSP_ERROR_HTTP_BASE                 = ( 12000 ); /*!< start of HTTP error code */

	//////////////////////////////////////////////////////////////////////////

	public static final int MSP_ERROR_ISV_NO_USER               = ( 13000 ); /*!< ISV TYPE V has no user */

	//////////////////////////////////////////////////////////////////////////

	public static final int MSP_ERROR_LUA_BASE                  = ( 14000 ); /*!< start of LUA error code */
	/**
	 * Lua codes are offsets from the 14000 base: YIELD is 14000 + 1 = 14001, up to INVALID_PARAM
	 * at 14000 + 6 = 14006. Changing the base shifts all six.
	 */
	public static final int MSP_ERROR_LUA_YIELD                 = (MSP_ERROR_LUA_BASE+1);
	public static final int MSP_ERROR_LUA_ERRRUN                = (MSP_ERROR_LUA_BASE+2);
	public static final int MSP_ERROR_LUA_ERRSYNTAX             = (MSP_ERROR_LUA_BASE+3);
	public static final int MSP_ERROR_LUA_ERRMEM                = (MSP_ERROR_LUA_BASE+4);
	public static final int MSP_ERROR_LUA_ERRERR                = (MSP_ERROR_LUA_BASE+5);
	/**
	 * 14000 + 6 = 14006 is the highest Lua code.
	 */
	public static final int MSP_ERROR_LUA_INVALID_PARAM         = (MSP_ERROR_LUA_BASE+6); /*!< iProfilingParam set/get value type error */
	////////////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_MMP_BASE                  = 15000; /*!< start of MMP error code */
	/**
	 * MMP codes are offsets from 15000: MYSQL_INITFAIL is 15001 and the block ends at 15029.
	 */
	public static final int MSP_ERROR_MMP_MYSQL_INITFAIL        = (MSP_ERROR_MMP_BASE+1); /*!< Mysql init failed */
	public static final int MSP_ERROR_MMP_REDIS_INITFAIL        = (MSP_ERROR_MMP_BASE+2); /*!< Redis init failed */
	public static final int MSP_ERROR_MMP_NETDSS_INITFAIL       = (MSP_ERROR_MMP_BASE+3); /*!< NetDSS init failed */
	public static final int MSP_ERROR_MMP_TAIR_INITFAIL         = (MSP_ERROR_MMP_BASE+4); /*!< Tair init failed */
	/**
	 * Offset 5 is skipped: this is 15000 + 6 = 15006, and 15005 is unassigned.
	 */
	public static final int MSP_ERROR_MMP_MAIL_SESSION_FAIL     = (MSP_ERROR_MMP_BASE+6); /*!< add session failed */
	public static final int MSP_ERROR_MMP_MAIL_LOGON_FAIL       = (MSP_ERROR_MMP_BASE+7); /*!< Log on failed */
	public static final int MSP_ERROR_MMP_MAIL_USER_ILLEGAL     = (MSP_ERROR_MMP_BASE+8); /*!< illegal user name*/
	public static final int MSP_ERROR_MMP_MAIL_PWD_ERR          = (MSP_ERROR_MMP_BASE+9); /*!< pwd error*/
	public static final int MSP_ERROR_MMP_MAIL_SOCKET_ERR       = (MSP_ERROR_MMP_BASE+10); /*!< socket error*/
	public static final int MSP_ERROR_MMP_MAIL_INIT_FAIL        = (MSP_ERROR_MMP_BASE+11); /*!< fail to init mail class*/
	//store manager
	public static final int MSP_ERROR_MMP_STORE_MNR_NO_INIT     = (MSP_ERROR_MMP_BASE+12); /*!< store manager not init*/
	/**
	 * 15000 + 13 = 15013.
	 */
	public static final int MSP_ERROR_MMP_STORE_MNR_POOL_FULL   = (MSP_ERROR_MMP_BASE+13); /*!< store pool full */
	//strategy
	public static final int MSP_ERROR_MMP_STRATGY_PARAM_ILLEGAL = (MSP_ERROR_MMP_BASE+14); /*!<illeagel param*/
	/**
	 * 15000 + 15 = 15015.
	 */
	public static final int MSP_ERROR_MMP_STRATGY_PARAM_TOOLOOG = (MSP_ERROR_MMP_BASE+15); /*!<too long input*/
	public static final int MSP_ERROR_MMP_PARAM_NULL            = (MSP_ERROR_MMP_BASE+16); /*!<NULL param*/
	public static final int MSP_ERROR_MMP_ERR_MORE_TOTAL        = (MSP_ERROR_MMP_BASE+17); /*!<more error in total*/
	public static final int MSP_ERROR_MMP_PROC_THRESHOLD        = (MSP_ERROR_MMP_BASE+18); /*!<PROC error more than threshold*/
	public static final int MSP_ERROR_MMP_SERVER_THRESHOLD      = (MSP_ERROR_MMP_BASE+19); /*!<SOURCE error more than threshold*/
	public static final int MSP_ERROR_MMP_PYTHON_NO_EXIST       = (MSP_ERROR_MMP_BASE+20); /*!<python file does not exist*/
	public static final int MSP_ERROR_MMP_PYTHON_IMPORT_FAILED  = (MSP_ERROR_MMP_BASE+21); /*!<python import file failed*/
	public static final int MSP_ERROR_MMP_PYTHON_BAD_FUNC       = (MSP_ERROR_MMP_BASE+22); /*!<can't find function in pythonfile*/
	public static final int MSP_ERROR_MMP_DB_DATA_ILLEGAL       = (MSP_ERROR_MMP_BASE+23); /*!< query data illegal*/
	public static final int MSP_ERROR_MMP_REDIS_NOT_CONN        = (MSP_ERROR_MMP_BASE+24); /*!<redis has not connect*/
	public static final int MSP_ERROR_MMP_PMA_NOT_FOUND_STRATEGY= (MSP_ERROR_MMP_BASE+25); /*!<can not find strategy*/
	public static final int MSP_ERROR_MMP_TAIR_CONNECT          = (MSP_ERROR_MMP_BASE+26); /*!<can not connect to tair*/
	//pmc
	public static final int MSP_ERROR_MMP_PMC_SERVINFO_INVALID  = (MSP_ERROR_MMP_BASE+27); /*!<invalid src server groupping info*/
	public static final int MSP_ERROR_MMP_ALARM_GROUP_NULL      = (MSP_ERROR_MMP_BASE+28); /*!< No src server groupping info*/
	/**
	 * 15000 + 29 = 15029 is the highest MMP code.
	 */
	public static final int MSP_ERROR_MMP_ALARM_CONTXT_NULL     = (MSP_ERROR_MMP_BASE+29); /*!< No alarmc ontext*/
	//////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_LMOD_BASE                 = 16000; /*!< start of LMOD error code */
	/**
	 * LMOD codes are offsets from 16000: NOT_FOUND is 16001 and ALREADY_LOADED is 16000 + 6 =
	 * 16006.
	 */
	public static final int MSP_ERROR_LMOD_NOT_FOUND            = (MSP_ERROR_LMOD_BASE+1); /*!< file e.g. dll so not exist */
	public static final int MSP_ERROR_LMOD_UNEXPECTED_BIN       = (MSP_ERROR_LMOD_BASE+2); /*!< file e.g. dll so not match needed */
	public static final int MSP_ERROR_LMOD_LOADCODE             = (MSP_ERROR_LMOD_BASE+3); /*!< load module failed */
	public static final int MSP_ERROR_LMOD_PRECALL              = (MSP_ERROR_LMOD_BASE+4); /*!< call precall failed */
	public static final int MSP_ERROR_LMOD_RUNTIME_EXCEPTION    = (MSP_ERROR_LMOD_BASE+5); /*!< Core dump happened  */
	/**
	 * 16006 is the highest LMOD code.
	 */
	public static final int MSP_ERROR_LMOD_ALREADY_LOADED       = (MSP_ERROR_LMOD_BASE+6); /*!< file e.g. dll so already loaded  */
	////////////////////////////////////////////////////////////////////////////////
	public static final int MSP_ERROR_BIZ_BASE                  = 17000; /*!< start of BIZ error code */

	/**
	 * This single code stands alone at 18000, apart from every base value above.
	 */
	public static final int MSP_ERROR_NGX_LOG_MORE_TOTEL_SIZE   = 18000; /*!< error more than log total file size*/

	//////////////////////////////////////////////////////////////////////////

	/**
	 * 无可用的网络
	 */
	public static final int ERROR_NO_NETWORK                        = 20001;
	
	/**
	 * 网络连接超时
	 */
	public static final int ERROR_NETWORK_TIMEOUT                   = 20002;
	
	
	/**
	 * 网络通信异常，请确保网络连接正常
	 */
	public static final int ERROR_NET_EXCEPTION                     = 20003;	
	
    /**
	 * 识别结果不正确
	 */
	public static final int ERROR_INVALID_RESULT                    = 20004;
	
    /**
	 * 无匹配结果
	 */
	public static final int ERROR_NO_MATCH                          = 20005;
	
	/**
	 * 音频录制失败
	 */
	public static final int ERROR_AUDIO_RECORD                      = 20006;
	
    /**
     * 没有语音输入
     */
	public static final int ERROR_NO_SPEECH                         = 20007;
	
    /**
     * 等待语音输入超时
     */    
	public static final int ERROR_SPEECH_TIMEOUT                    = 20008;
	
    /**
     * 识别语音为空
     */
	public static final int ERROR_EMPTY_UTTERANCE                   = 20009;
	
    /**
     * 文件操作失败
     */
	public static final int ERROR_FILE_ACCESS                       = 20010;

    /**
     * 多媒体播放失败
     */    
	public static final int ERROR_PLAY_MEDIA                         = 20011;
    
    /**
     * 控件参数设置错误,请尝试重启应用解决
     */
	public static final int ERROR_INVALID_PARAM                      = 20012;

    /**
     * 文本过长
     */    
	public static final int ERROR_TEXT_OVERFLOW                      = 20013;
    

    /**
     * 不合语法规则的数据
     */    
	public static final int ERROR_INVALID_DATA                      = 20014;

    /**
     * 开机过程中未登录成功
     */    
	public static final int ERROR_LOGIN           					 = 20015;

    /**
     * 权限不足，此功能需要系统授权的权限
     */    
	public static final int ERROR_PERMISSION_DENIED           	     = 20016;
    
    /**
     * 异常中断
     */	public static final int ERROR_INTERRUPT                    	 = 20017;
	
    /**
     * 版本过低, 暂不支持
     */	
	
	
	public static final int ERROR_VERSION_LOWER                    	 = 20018;
    /**
     * 服务不支持, 当前区域设置不支持
     */	public static final int ERROR_SYSTEM_PREINSTALL                  = 20020;
	
	/**
	 * 没有To-Speech引擎
	 */
	public static final int ERROR_UNSATISFIED_LINK					 = 20021;
	
	
	/** 
	 * 未知错误
	 */
	public static final int ERROR_UNKNOWN                           = 20999;
    
    
    /**
     * 组件未安装，请安装该组件。
     */
	public static final int ERROR_COMPONENT_NOT_INSTALLED           = 21001;
    /**
     * 引擎不支持该功能。
     */    
    public static final int ERROR_ENGINE_NOT_SUPPORTED           	= 21002;
    /**
     * 引擎初始化失败。
     */    
    public static final int ERROR_ENGINE_INIT_FAIL              	= 21003;

    /**
     * 由于当前已有其它应用在合成状态，导致本次调用失败。
     */    
    public static final int ERROR_ENGINE_CALL_FAIL              	= 21004;    
    
    /**
     * 系统其它应用正在调用合成引擎。
     */    
    public static final int ERROR_ENGINE_BUSY              			= 21005;    

    /**
     * 没有初始化
     */    
    public static final int ERROR_LOCAL_NO_INIT              		 = 22001; 
    
    /**
     * 加载使用资源发生错误
     */    
    public static final int ERROR_LOCAL_RESOURCE        			= 22002; 
    
    /**
     * 本地引擎发生错误
     */    
    public static final int ERROR_LOCAL_ENGINE            			= 22003; 
    
    /**
     * 中断识别
     */    
    public static final int ERROR_IVW_INTERRUPT                         = 22004;   
    
    
	
    /**
     * ASR client codes occupy 23000 to 23011.
     */
    public static final int ERROR_ASR_CLIENT						 = 23000;

	public static final int ERROR_ASR_INVALID_PARA					 = 23001; 

	public static final int ERROR_ASR_INVALID_PARA_VALUE			 = 23002; 

	public static final int ERROR_ASR_OUT_OF_MEMORY					 = 23003; 

	public static final int ERROR_ASR_CREATE_HANDLE_FAILED			 = 23004; 

	public static final int ERROR_ASR_ENGINE_INIT_FAILED			 = 23005; 

	public static final int ERROR_ASR_ENGINE_STARTED				 = 23006; 

	public static final int ERROR_ASR_ENGINE_UNINIT					 = 23007; 

	public static final int ERROR_ASR_SPEECH_TIMEOUT				 = 23008; 

	public static final int ERROR_ASR_NO_RECOGNIZED_RESULT			 = 23009; 

	public static final int ERROR_ASR_INVALID_HANDLE				 = 23010; 

	/**
	 * 23011 is the last ASR code; the AITALK block starts at 23100.
	 */
	public static final int ERROR_ASR_FILE_ACCESS					 = 23011;
	
	/**
	 * AITALK codes run 23100 to 23135 without gaps.
	 */
	public static final int ERROR_AITALK_FALSE                       = 23100;
	
	public static final int ERROR_AITALK_PERMISSION_DENIED           = 23101;
	
	public static final int ERROR_AITALK_INVALID_PARA                = 23102;
	
	public static final int ERROR_AITALK_BUFFER_OVERFLOW             = 23103;
	
	public static final int ERROR_AITALK_FAILED                      = 23104;
	
	public static final int ERROR_AITALK_NOT_SUPPORTED               = 23105;
	
	public static final int ERROR_AITALK_OUT_OF_MEMORY               = 23106;
	
	public static final int ERROR_AITALK_INVALID_RESOURCE            = 23107;
	
	public static final int ERROR_AITALK_NOT_FOUND                   = 23108;
	
	public static final int ERROR_AITALK_INVALID_GRAMMAR             = 23109;
	
	public static final int ERROR_AITALK_INVALID_CALL                = 23110;
	
	public static final int ERROR_AITALK_SYNTAX_ERROR                = 23111;
	
	public static final int ERROR_AITALK_RESET                       = 23112;
	
	public static final int ERROR_AITALK_ENDED                       = 23113;
	
	public static final int ERROR_AITALK_IDLE                        = 23114;
	
	public static final int ERROR_AITALK_CANNOT_SAVE_FILE            = 23115;
	
	public static final int ERROR_AITALK_INVALID_GRAMMAR_NAME        = 23116;
	
	public static final int ERROR_AITALK_BUFFER_EMPTY                = 23117;
	
	public static final int ERROR_AITALK_GET_RESULT                  = 23118;
	
	public static final int ERROR_AITALK_REACT_OUT_TIME              = 23119;
	
	public static final int ERROR_AITALK_SPEECH_OUT_TIME             = 23120;
	
	public static final int ERROR_AITALK_AUDIO_CUT					 = 23121;
	
	public static final int ERROR_AITALK_AUDIO_LOWER				 = 23122;
	
	public static final int ERROR_AITALK_INSUFFICIENT_PERMISSIONS    = 23123;
	
	public static final int ERROR_AITALK_RESULT_ERROR				 = 23124;
	
	public static final int ERROR_AITALK_SHORT_PAUSE				 = 23125;
	
	public static final int ERROR_AITALK_BUSY						 = 23126;
	
	public static final int ERROR_AITALK_GRM_NOT_UPDATE              = 23127;
	
	public static final int ERROR_AITALK_STARTED					 = 23128;
	
	public static final int ERROR_AITALK_STOPPED				 	 = 23129;
	
	public static final int ERROR_AITALK_ALREADY_STARTED			 = 23130;
	
	public static final int ERROR_AITALK_ALREADY_STOPPED             = 23131;
	
	public static final int ERROR_AITALK_TOO_MANY_COMMAND			 = 23132;
	
	public static final int ERROR_AITALK_WAIT						 = 23133;
	
	public static final int ERROR_AITALK_MAE_RIGHT					 = 23134;
	
	/**
	 * 23135 is the last consecutive AITALK code.
	 */
	public static final int ERROR_AITALK_MAE_WRONG					 = 23135;
	
	/**
	 * 23300 stands apart from the 23100 run, leaving 23136 to 23299 unassigned.
	 */
	public static final int ERROR_AITALK_GRM_ERR             = 23300;
	
	
	/**
	 * TTS parameter and engine codes occupy 24000 to 24009.
	 */
	public static final int ERROR_TTS_INVALID_PARA              = 24000;     

	public static final int ERROR_TTS_INVALID_PARA_VALUE        = 24001;     

	public static final int ERROR_TTS_OUT_OF_MEMORY             = 24002;     

	public static final int ERROR_TTS_INVALID_HANDLE            = 24003;     

	public static final int ERROR_TTS_CREATE_HANDLE_FAILED      = 24004;     

	public static final int ERROR_TTS_INVALID_RESOURCE          = 24005;     

	public static final int ERROR_TTS_INVALID_VOICE_NAME        = 24006;     

	public static final int ERROR_TTS_ENGINE_UNINIT             = 24007;     



	public static final int ERROR_TTS_ENGINE_INIT_FAILED        = 24008;     

	/**
	 * 24009 is the last TTS code before the AISOUND block at 24100.
	 */
	public static final int ERROR_TTS_ENGINE_BUSY               = 24009;   
	
	/**
	 * The AISOUND base is itself a code, not only a marker.
	 */
	public static final int ERROR_AISOUND_BASE                  = 24100;
	/**
	 * This equals the base, 24100, so the two names share one value and compare equal.
	 */
	public static final int ERROR_AISOUND_UNIMPEMENTED          = ERROR_AISOUND_BASE;
	/**
	 * Offsets from the base: 24100 + 1 = 24101, up to INVALID_CSSML at 24100 + 14 = 24114.
	 */
	public static final int ERROR_AISOUND_UNSUPPORTED           = (ERROR_AISOUND_BASE+1);
	public static final int ERROR_AISOUND_INVALID_HANDLE        = (ERROR_AISOUND_BASE+2);
	public static final int ERROR_AISOUND_INVALID_PARA          = (ERROR_AISOUND_BASE+3);
	public static final int ERROR_AISOUND_INSUFFICIENT_HEAP     = (ERROR_AISOUND_BASE+4);
	public static final int ERROR_AISOUND_STATE_REFUSE          = (ERROR_AISOUND_BASE+5);
	public static final int ERROR_AISOUND_INVALID_PARA_ID       = (ERROR_AISOUND_BASE+6);
	public static final int ERROR_AISOUND_INVALID_PARA_VALUE    = (ERROR_AISOUND_BASE+7);
	public static final int ERROR_AISOUND_RESOURCE              = (ERROR_AISOUND_BASE+8);
    public static final int ERROR_AISOUND_RESOURCE_READ         = (ERROR_AISOUND_BASE+9);
    public static final int ERROR_AISOUND_LBENDIAN              = (ERROR_AISOUND_BASE+10);
    public static final int ERROR_AISOUND_HEADFILE              = (ERROR_AISOUND_BASE+11);
    public static final int ERROR_AISOUND_BUFFER_OVERFLOW       = (ERROR_AISOUND_BASE+12);
    public static final int ERROR_AISOUND_INVALID_ISAMPA        = (ERROR_AISOUND_BASE+13);
    /**
     * 24114 is the highest AISOUND code.
     */
    public static final int ERROR_AISOUND_INVALID_CSSML         = (ERROR_AISOUND_BASE+14);
	
	/**
	 * Wake-word engine codes start at 25000.
	 */
	public static final int ERROR_IVW_ENGINE_UNINI     			= 25000;

	public static final int ERROR_IVW_RESVER_NOMATCH    		= 25001;


	/**
	 * This name uses the SPEECH_ prefix unlike its neighbours; its value 25002 still belongs to
	 * the 25000 group.
	 */
	public static final int SPEECH_ERROR_IVW_INVALID_RESTYPE 	= 25002;



	/**
	 * The second wake-word group starts at 25101; 25003 to 25100 are unassigned.
	 */
	public static final int ERROR_IVW_INVALID_CALL           	= 25101;

	public static final int ERROR_IVW_INVALID_ARG            	= 25102;

	public static final int ERROR_IVW_TELL_SIZE              	= 25103;

	public static final int ERROR_IVW_OUT_OF_MEMORY          	= 25104;

	public static final int ERROR_IVW_OUT_BUFFER_FULL        	= 25105;

	public static final int ERROR_IVW_OUT_BUFFER_EMPTY       	= 25106;

	public static final int ERROR_IVW_INVALID_RESOURCE       	= 25107;

	public static final int ERROR_IVW_REPETITIOPN_ENTER      	= 25108;

	public static final int ERROR_IVW_NOT_SUPPORT            	= 25109;

	public static final int ERROR_IVW_NOT_FOUND              	= 25110;

	public static final int ERROR_IVW_INVALID_SN             	= 25111;

	public static final int ERROR_IVW_LIMITTED               	= 25112;

	public static final int ERROR_IVW_TIME_OUT               	= 25113;

	/**
	 * The enrollment codes alternate success and failure for steps 1 to 3: 25114/25115,
	 * 25116/25117, 25118/25119. Even the success values are nonzero, so a SUCCESS check treats
	 * them as failures.
	 */
	public static final int ERROR_IVW_ENROLL1_SUCESS         	= 25114;

	public static final int ERROR_IVW_ENROLL1_FAILED         	= 25115;

	public static final int ERROR_IVW_ENROLL2_SUCESS         	= 25116;

	public static final int ERROR_IVW_ENROLL2_FAILED         	= 25117;

	public static final int ERROR_IVW_ENROLL3_SUCESS         	= 25118;

	public static final int ERROR_IVW_ENROLL3_FAILED         	= 25119;

	public static final int ERROR_IVW_SPEECH_TOO_SHORT       	= 25120;

	/**
	 * 25121 is the highest code in the table.
	 */
	public static final int ERROR_IVW_SPEECH_STOP            	= 25121;

    
}
