/*
 * Wraps an audit event that the host creates and adds detail entries to it. The static create
 * method computes the duration, picks a status code from the event type and outcome with
 * convertEventStatus, and asks the host for the event. It then wraps the event and attaches an
 * engine-type detail and, on failure, an error detail. Every detail goes through the
 * three-argument addDetail, which reads the wrapped event, so that event must be set first. The
 * two private lookup methods turn numeric codes into names, and only the debug log output uses
 * them.
 */
package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Instances come only from create, because the constructor is private, so every wrapper has an
 * event and its standard details before a caller sees it.
 */
public class AuditEventWrapper
{
// - members --------------------------------------------------------------------------------------
  private static final Logger logger = Logger.getLogger("com.torvevia.js.processingsubsystem.procreport.AuditEventWrapper");
  /**
   * Stays null until setRealAuditEvent runs. Every addDetail call dereferences it, so adding a
   * detail to a wrapper that has no event throws a NullPointerException.
   */
  IEventObject realEvent = null;
  /**
   * Host passed at construction and never reassigned; create uses its own host parameter to build
   * the event.
   */
  final IProcessingSubsystemHost host;
  
// - constructors and factory methods -------------------------------------------------------------
  private AuditEventWrapper( IProcessingSubsystemHost host)
  {
    this.host = host;
  }
  /**
   * Any SDKException from the host or from adding a detail propagates. If the failure comes while
   * adding a detail, the host has already created the event, but no wrapper is returned for it.
   */
  public static AuditEventWrapper create( IProcessingSubsystemHost host, Locale productLocale, 
                                          int eventType, boolean isExportToCR, String userCuid, 
                                          long startTime, long endTime, boolean succeeded, String errorMsg)
    throws SDKException
  {
    // Nothing checks that endTime is at least startTime. For example, start 5000 and end 4000 give
    // a duration of -1000, which passes to the host unchanged.
    long duration       = endTime - startTime;
    // The status depends only on the type, the outcome and, for type 1008, the isExportToCR flag.
    int eventStatus     = AuditEventWrapper.convertEventStatus( eventType, isExportToCR, succeeded);
    // The (int) cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE reaches the
    // host altered. The host call happens before the warning about this is logged, below.
    IEventObject event  = host.createAuditEvent( eventType, userCuid, startTime, (int) duration, eventStatus);
    AuditEventWrapper eventWrapper = new AuditEventWrapper( host);

    // The event must be attached here, before any addDetail call, because addDetail reads
    // realEvent.
    eventWrapper.setRealAuditEvent( event);
    if( logger.isDebugEnabled())
      logger.debug("AUDITING -- Creating event: object=[" + eventWrapper.toString() + "]"
                       + " type=["      + eventTypeToString( eventType)                + "]"
                       + " status=["    + String.valueOf( eventStatus)                 + "]"
                       + " startTime=[" + String.valueOf( startTime)                   + "]"
                       + " duration=["  + String.valueOf( duration)                    + "]"
                       + " status=["    + String.valueOf( eventStatus)                 + "]"
                       + " errorMsg=["  + errorMsg                       + "]");                       
    // engine type detail is added for every event except DELIVER
    if( eventType != 1012)
      eventWrapper.addDetail( 44, 
                              ProcReportResources.loadString( productLocale, ProcReportResources.CR_FOR_ENTERPRISE));
    // The error detail is added only for failed events. A null errorMsg is stored as an empty
    // string by addDetail.
    if( !succeeded) eventWrapper.addDetail( 1, errorMsg);
    // The same long duration that was narrowed above is checked here, so this warning records that
    // the value sent to the host was changed.
    if( (duration > Integer.MAX_VALUE) && logger.isEnabledFor( Level.WARN))
      logger.warn("duration " + Long.toString( duration) + " is longer than maximum value of type int");
    return eventWrapper;
  }

  public void setRealAuditEvent( IEventObject realEvent)
  {
    this.realEvent = realEvent;
  }  
  public IEventObject getRealAuditEvent()
  {
    return realEvent;
  }
// - operations -----------------------------------------------------------------------------------
  public void setErrorMessage(String errorMsg) throws SDKException
  {
    // Always writes detail type 1, the type that create uses for errors. It can add a second error
    // detail to an event that create already gave one.
    this.addDetail( 1, (errorMsg == null) ? "" : errorMsg);
  }
// - helpers --------------------------------------------------------------------------------------
  public static int convertEventStatus( int eventType, boolean isExportToCR, boolean succeeded)
  {
    // A status of 1, the value that failed known types get, is also the result for unknown types,
    // whatever the outcome.
    int status = 1;
    switch( eventType)
    {
      case 1002:
        // Types 1002, 1003, 1004 and 1012 all map success to 0 and failure to 1.
        status = succeeded ? 0 : 1;
        break;
        
      case 1003:
        status = succeeded ? 0 : 1;
        break;
        
      case 1004:
        status = succeeded ? 0 : 1;
        break;
        
      // Only this type looks at isExportToCR. For example, (1008, false, true) gives 3, (1008,
      // true, true) gives 0, and (1008, either, false) gives 1.
      case 1008:
        if( succeeded)
          status = isExportToCR ? 0 : 3;
        else
          status = 1;
        break;
        
      case 1012:
        status = succeeded ? 0 : 1;
        break;
        
      // Unknown types only log a warning and fall through with status 1.
      default:
        if( logger.isEnabledFor( Level.WARN))
          logger.warn("convertEventStatus: unknown event type = [" + eventType + "]");
    }
    return status;
  }
  public void addDetail( int detailType, String detailValue) throws SDKException
  {
      // Fixes the bunch id at 1, which is the only bunch id create uses.
      this.addDetail( detailType, detailValue, 1);
  }
  public void addDetail( int detailType, String detailValue, int bunchId) throws SDKException
  {
    // The details collection is fetched from the wrapped event on each call, so details always
    // land on whichever event setRealAuditEvent last attached.
    IEventDetails eventDetails = realEvent.getEventDetails();
    // A null value is stored as an empty string, so callers need not guard against null.
    eventDetails.add( detailType, (detailValue == null)?"":detailValue, bunchId);
    // The log shows the value as the caller passed it, so a null appears as "null" here even
    // though an empty string was stored.
    if( logger.isDebugEnabled())
      logger.debug("AUDITING -- Adding detail: object=[" + toString() + "]"
                          + " detailType=["  + detailTypeToString( detailType) + "]"
                          + " detailValue=[" + detailValue                     + "]"
                          + " bunchId=["     + String.valueOf( bunchId)                    + "]");
  }    

  /**
   * Builds a label from the code and its name for debug logs. For example, 1012 gives
   * "1012(DELIVER)" and 42 gives "42(unknown_event_type)".
   */
  private static String eventTypeToString( int eventType)
  {
    String typeName;
    switch( eventType)
    {
      case   1002: typeName = "VIEW";                               break;
      case   1003: typeName = "REFRESH";                            break;
      case   1004: typeName = "PROMPT";                             break;
      case   1005: typeName = "CREATE";                             break;
      case   1006: typeName = "DELETE";                             break;
      case   1007: typeName = "MODIFY";                             break;
      case   1008: typeName = "SAVE";                               break;
      case   1009: typeName = "SEARCH";                             break;
      case   1010: typeName = "EDIT";                               break;
      case   1011: typeName = "RUN";                                break;
      case   1012: typeName = "DELIVER";                            break;
      case   1013: typeName = "RETRIEVE";                           break;
      case   1014: typeName = "LOGON";                              break;
      case   1015: typeName = "LOGOUT";                             break;
      case   1016: typeName = "AUDITING_MODIFICATION";              break;
      case  10003: typeName = "RIGHT_MODIFICATION";                 break;
      case  10004: typeName = "CUSTOM_ACCESS_LEVEL_MODIFICATION";   break;
      case  10005: typeName = "TRIGGER";                            break;
      default:     typeName = "unknown_event_type";   
    }
    // The numeric code stays in the text even for known types, so the log shows the exact value
    // that was passed.
    return (String.valueOf( eventType) + "(" + typeName + ")");
  }
  /**
   * Works like eventTypeToString for detail codes. For example, 44 gives "44(DTI_ENGINE_TYPE)".
   * Codes missing from the table, such as 68 or 100, give "unknown_detail_type" with the number
   * still shown.
   */
  private static String detailTypeToString( int detailType)
  {
    String detailName;
    switch( detailType)
    {
      case    0: detailName = "DTI_FILE_PATH";                     break;
      case    1: detailName = "DTI_ERROR";                         break;
      case    2: detailName = "DTI_ELEMENT_ID";                    break;
      case    3: detailName = "DTI_ELEMENT";                       break;
      case    4: detailName = "DTI_NAME";                          break;
      case    5: detailName = "DTI_ELEMENT_TYPE_ID";               break;
      case    6: detailName = "DTI_ELEMENT_CLUSTER";               break;
      case    7: detailName = "DTI_ELEMENT_COMMENT";               break;
      case    8: detailName = "DTI_ELEMENT_COMMENT";               break;
      case    9: detailName = "DTI_ELEMENT_STATUS";                break;
      case   10: detailName = "DTI_OPERATION";                     break;
      case   11: detailName = "DTI_OBJECT_INSTANCE";               break;
      case   12: detailName = "DTI_PARENT_DOCUMENT_ID";            break;
      case   13: detailName = "DTI_UNIVERSE_ID";                   break;
      case   14: detailName = "DTI_UNIVERSE_NAME";                 break;
      case   15: detailName = "DTI_USER_GROUP_NAME";               break;
      case   16: detailName = "DTI_USER_GROUP_ID";                 break;
      case   17: detailName = "DTI_SIZE";                          break;
      case   18: detailName = "DTI_FILE_NAME";                     break;
      case   19: detailName = "DTI_KEYWORD";                       break;
      case   20: detailName = "DTI_CATEGORY";                      break;
      case   21: detailName = "DTI_OVERWRITE";                     break;
      case   22: detailName = "DTI_FORMAT";                        break;
      case   23: detailName = "DTI_REFRESH_ON_OPEN";               break;
      case   24: detailName = "DTI_DESCRIPTION";                   break;
      case   25: detailName = "DTI_QUERY";                         break;
      case   26: detailName = "DTI_PROMPT_NAME";                   break;
      case   27: detailName = "DTI_PROMPT_VALUE";                  break;
      case   28: detailName = "DTI_PROPERTY_NAME";                 break;
      case   29: detailName = "DTI_PROPERTY_VALUE";                break;
      case   30: detailName = "DTI_EVENT_FILE_NAME";               break;
      case   31: detailName = "DTI_UNIVERSE_OBJECT_NAME";          break;
      case   32: detailName = "DTI_CONTAINER_ID";                  break;
      case   33: detailName = "DTI_CONTAINER_NAME";                break;
      case   34: detailName = "DTI_CONTAINER_TYPE";                break;
      case   35: detailName = "DTI_DESTINATION_TYPE";              break;
      case   36: detailName = "DTI_DOCUMENT_SCOPE";                break;
      case   37: detailName = "DTI_PUBLICATION_INSTANCE_ID";       break;
      case   38: detailName = "DTI_DOMAIN";                        break;
      case   39: detailName = "DTI_HOST_NAME";                     break;
      case   40: detailName = "DTI_PORT";                          break;
      case   41: detailName = "DTI_FROM_ADDRESS";                  break;
      case   42: detailName = "DTI_TO_ADDRESS";                    break;
      case   43: detailName = "DTI_DIRECTORY";                     break;
      case   44: detailName = "DTI_ENGINE_TYPE";                   break;
      case   45: detailName = "DTI_FTP_USER_NAME";                 break;
      case   46: detailName = "DTI_PRINTER_NAME";                  break;
      case   47: detailName = "DTI_NUMBER_OF_COPIES";              break;
      case   48: detailName = "DTI_RECIPIENT_NAME";                break;
      case   49: detailName = "DTI_CLIENT_TYPE";                   break;
      case   50: detailName = "DTI_CONCURRENT_USER_COUNT";         break;
      case   51: detailName = "DTI_HOST_NAME_REPORTED_BY_CLIENT";  break;
      case   52: detailName = "DTI_HOST_NAME_RESOLVED_BY_SERVER";  break;
      case   53: detailName = "DTI_IP_ADDRESS_REPORTED_BY_CLIENT"; break;
      case   54: detailName = "DTI_IP_ADDRESS_RESOLVED_BY_SERVER"; break;
      case   55: detailName = "DTI_RIGHT_ADDED";                   break;
      case   56: detailName = "DTI_RIGHT_REMOVED";                 break;
      case   57: detailName = "DTI_RIGHT_MODIFIED";                break;
      case   58: detailName = "DTI_EVENT_TYPE_ID";                 break;
      case   59: detailName = "DTI_ACTION";                        break;
      case   60: detailName = "DTI_NEW_AUDITING_LEVEL";            break;
      case   61: detailName = "DTI_OLD_AUDITING_LEVEL";            break;
      case   62: detailName = "DTI_AUDITING_OPTION";               break;
      case   63: detailName = "DTI_NUMBER_OF_ROWS";                break;
      case   64: detailName = "DTI_CONTAINER_FOLDER_PATH";         break;
      case   65: detailName = "DTI_USER_GROUP_DETAILS";            break;
      case   66: detailName = "DTI_FOLDER_PATH_DETAILS";           break;
      case   67: detailName = "DTI_RIGHTS_DETAILS";                break;
      case   69: detailName = "DTI_OBJECT_NAME";                   break;
      case   70: detailName = "DTI_OBJECT_TYPE_ID";                break;
      case   71: detailName = "DTI_OBJECT_FOLDER_PATH";            break;
      case   75: detailName = "DTI_DELIVERY_TYPE";                 break;
      case   99: detailName = "DTI_LANGUAGE";                      break;
      case  109: detailName = "DTI_PROCESSING_START_TIME";         break;
      case  110: detailName = "DTI_PROCESSING_DURATION";           break;
      case  111: detailName = "DTI_PROCESSING_SERVER_ID";          break;
      case  112: detailName = "DTI_PROCESSING_SERVICE_TYPE_ID";    break;
      default:   detailName = "unknown_detail_type";
    }
    // Used only when debug logging is enabled, so the table has no effect on the stored details.
    return (String.valueOf( detailType) + "(" + detailName + ")");
  }

}
