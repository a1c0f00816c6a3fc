package com.torvevia.js.child.webi;

import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.plugin.desktop.servergroup.IServerGroup;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import com.sap.tracelog.Scope;
import com.sap.tracelog.TraceLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrieve services and check that their mandatory servers are running.
 * Retrieves the ids of the servers implementing the services, creates a query
 * according to these ids and thus gets the IInfoObjects
 *
 */
class ServersHelper
{

  private IInfoStore infostore;
  private int serverGroupId = 0;
  private int serverGroupChoice = 0;
  /**
   * Keyed by service name without quotes, e.g. Web_IntelligenceReportService, mapping to the ids
   * of the servers hosting it.
   */
  Map<String, List<Integer>> services = null;
  List<Integer> serverIdFromServerGroup = null;
  Map<String, Boolean> serversStatus = null;
  /**
   * Filled once per process by the first helper that finds the Webi service; later helpers keep
   * that list.
   */
  static List<Integer> webiServerIds = null;
  private final String WEBI_SERVICE_NAME = "Web_IntelligenceReportService";
  // list of services necessary for the job to run
  String[] servicesName = new String[]
  {
    "'Web_IntelligenceReportService'",
    "'InputFileStoreService'",
    "'OutputFileStoreService'",
    "'PublicationSchedulingService'"
  };

  /**
   * Reads the job's server group and choice, then the server ids behind each mandatory service.
   * SDKException is logged, not rethrown; the services then stay unknown and the check fails.
   */
  public ServersHelper(IProcessingSubsystemHost psshost)
  {
    Scope.Scoper scope = TraceLog.M.scope("servers helper");
    try
    {
      infostore = (IInfoStore) psshost.getServerEnterpriseSession().getService("InfoStore");
      String query = "select * from ci_infoobjects where " + CePropertyID.idToName(CePropertyID.SI_ID) + " = " + psshost.getObjectID();
      IInfoObjects iobjects = infostore.query(query);
      if (iobjects.size() == 1)
      {
        IInfoObject instance = (IInfoObject) iobjects.get(0);
        this.serverGroupId = instance.getSchedulingInfo().getServerGroup();
        this.serverGroupChoice = instance.getSchedulingInfo().getServerGroupChoice();
      }
      // Group 0 means none, so no group members are loaded.
      if (serverGroupId != 0)
      {
        serverIdFromServerGroup = getServerIdsInServerGroup(infostore, serverGroupId);
        TraceLog.M("server group count: " + serverIdFromServerGroup.size());
      }
      services = new HashMap<>();
      // retrieve the services by their names
      IInfoObjects serviceObjects = infostore.query(createQuery((CePropertyID.idToName(CePropertyID.SI_NAME)), servicesName));
      // retrieve the ids of servers implementing these services
      int n = serviceObjects.getResultSize();
      for (int i = 0; i < n; i++)
      {
        IInfoObject serviceObject = (IInfoObject) serviceObjects.get(i);
        SDKPropertyBag serviceHosts = (SDKPropertyBag) serviceObject.properties().getProperty("SI_SERVICE_HOSTS").getValue();
        List<Integer> serverIds = new ArrayList<>();
        // each id of server is a property value
        int m = serviceHosts.size();
        // Host entries are read by keys "1" up to m-1. For example, a bag of size 3 yields keys
        // "1" and "2".
        for (int j = 1; j < m; j++)
        {
          SDKPropertyBag bag = (SDKPropertyBag) serviceHosts.getProperty(Integer.toString(j)).getValue();
          int id = bag.getInt("SI_ID");
          serverIds.add(id);
        }
        services.put(serviceObject.properties().getString(CePropertyID.idToName(CePropertyID.SI_NAME)), serverIds);
      }
      if (webiServerIds == null && services.containsKey(WEBI_SERVICE_NAME))
      {
        webiServerIds = new ArrayList<>(services.get(WEBI_SERVICE_NAME));
      }
    }
    catch (SDKException e)
    {
      TraceLog.XL(e, "Server not available.");
    }
    finally
    {
      scope.close();
    }
  }

  /**
   * Arrays.toString gives "[a, b]", and the first brackets become parentheses. For example, ids 12
   * and 34 give "... in (12, 34)". Elements must not contain brackets.
   */
  private static String createQuery(String fields, Object[] element)
  {
    StringBuffer sb = new StringBuffer("select * from ci_systemobjects where " + fields + " in ");
    sb.append(Arrays.toString(element));
    sb.setCharAt(sb.indexOf("["), '(');
    sb.setCharAt(sb.indexOf("]"), ')');
    return sb.toString();
  }

  /**
   * iterates all InfoObjects (IServer) of each service and checks isAlive()
   * and isDisabled(); a service is marked running when one of its servers is
   * alive and enabled
   *
   * @return true if every service has a running server; false when the services could not be read
   * @throws SDKException
   */
  public boolean isAllServersAreAlive() throws SDKException
  {
    if (services == null)
      return false;
    serversStatus = new HashMap<>(servicesName.length);
    for (String service : services.keySet())
    {
      serversStatus.put(service, Boolean.FALSE);
      List<Integer> serverIds = new ArrayList<>(services.get(service));
      // With server group choice 2, the Webi and publication scheduling services only count
      // servers of the job's group.
      if (serverGroupChoice == 2 && (service.equals(WEBI_SERVICE_NAME) || service.equals("PublicationSchedulingService")))
      {
        for (Integer i : services.get(service))
        {
          if (!serverIdFromServerGroup.contains(i))
          {
            // i is an Integer, so remove(Object) drops that value, not the element at that index.
            serverIds.remove(i);
          }
        }
      }
      // A service with no candidate server fails the whole check at once.
      if (serverIds.isEmpty())
      {
        TraceLog.L.printf("%s hasn't any available server running.", new Object[]
        {
          service
        });
        return false;
      }
      IInfoObjects objs = infostore.query(createQuery(CePropertyID.idToName(CePropertyID.SI_ID), serverIds.toArray()));
      int n = objs.size();
      for (int i = 0; i < n; i++)
      {
        IServer server = ((IServer) objs.get(i));
        // One alive, enabled server is enough for its service.
        if (server.isAlive() && !server.isDisabled())
        {
          serversStatus.put(service, Boolean.TRUE);
        }
      }
    }

    // We check that all the servers of interest are alive and valid.
    for (String service : serversStatus.keySet())
    {
      if (false == serversStatus.get(service))
      {
        TraceLog.M.printf("Service %s is not running", new Object[]
        {
          service
        });
        return false;
      }
      TraceLog.M.printf("Service %s is running", new Object[]
      {
        service
      });
    }
    return true;
  }

  public static List<Integer> getServerIdsInServerGroup(final IInfoStore infostore, final int serverGroupId) throws SDKException
  {
    // Returns an empty list when no object has this id. Otherwise it returns a copy of the group's
    // server ids.
    String queryID = "select SI_ID, SI_CUID, SI_GUID, SI_NAME, SI_SERVERS, SI_GROUP_MEMBERS from ci_systemobjects where si_id = '" + serverGroupId + "'";
    IInfoObjects serverGroupList = infostore.query(queryID);

    if (serverGroupList.isEmpty())
      return new ArrayList<>();

    IServerGroup serverGroup = (IServerGroup) serverGroupList.get(0);
    return new ArrayList<>(serverGroup.getServerIDs());
  }

  /**
   * Keeps the order of the static Webi server list. That list must have been filled by a
   * constructor first.
   */
  public static List<Integer> getWebiServerIdsInServerGroup(final IInfoStore infostore, final int serverGroupId) throws SDKException
  {
    List<Integer> serverIds = getServerIdsInServerGroup(infostore, serverGroupId);
    List<Integer> result = new ArrayList<>();
    for (Integer id : webiServerIds)
    {
      if (serverIds.contains(id))
        result.add(id);
    }
    return result;
  }
}
