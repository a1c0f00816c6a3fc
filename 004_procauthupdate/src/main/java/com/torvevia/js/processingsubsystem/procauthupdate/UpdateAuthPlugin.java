/*
 * Sets the commit action on a named security plugin object and commits it, so the commit carries
 * the requested group-membership update, with or without user aliases. It then deletes finished
 * one-off instances of the matching admin tool. run wraps runEx so that every non-SDK exception
 * leaves as SDKException.ExceptionWrapper. Validation failures go through handleUnexpectedError,
 * which always throws. Messages come from a resource bundle that getBundle loads lazily in the
 * locale of the session saved in m_es.
 */
package com.torvevia.js.processingsubsystem.procauthupdate;

import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

public class UpdateAuthPlugin {

    protected static final String RESOURCE_BUNDLE = "com.torvevia.js.processingsubsystem.procauthupdate.UpdateAuthPluginResources";

    /**
     * runEx sets this before its first getBundle call because getLocale reads the session from it.
     */
    private IEnterpriseSession m_es = null;
    /**
     * The locale and the bundle are cached on first use, so later runs on the same instance keep
     * them even if a different session is passed.
     */
    private Locale m_locale = null;
    private ResourceBundle m_bundle = null;

    /**
     * These values are written to SI_SECPLUGIN_COMMIT_ACTION on the plugin object.
     */
    protected static final int COMMIT_ACTION_NO_UPDATE = 0;
    protected static final int COMMIT_ACTION_UPDATE_GROUP_MEMBERSHIP = 1;
    protected static final int COMMIT_ACTION_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES = 2;
    /**
     * These parent CUIDs choose the mode in AuthUpdateProcessingSubsystem, and runEx uses them to
     * find the tool and its instances during cleanup.
     */
    protected static final String CUID_ADMINTOOL_OBJECT_UPDATE_GROUP_MEMBERSHIP = "Afqsxs5v179HpYaUtXhtK2A";
    protected static final String CUID_ADMINTOOL_OBJECT_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES = "ATny4uBw60tKpHUAfhff22E";
    /**
     * runEx compares the mode strings ignoring case.
     */
    protected static final String PARAM_UPDATE_GROUP_MEMBERSHIP = "updateGroupMembership";
    protected static final String PARAM_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES = "updateGroupMembershipAndUserAliases";

    public void run( IProcessingSubsystemHost pssHost, IEnterpriseSession es, IInfoStore iStore, String mode, java.lang.String[] args ) throws SDKException
    {
        try
        {
            // An SDKException is rethrown unchanged; any other exception, runtime ones included,
            // is wrapped.
            runEx( pssHost, es, iStore, mode, args);
        }
        catch( SDKException e ) { throw e; }
        catch( Exception e ) { handleNonSDKException(e); }
    }

    private void runEx( IProcessingSubsystemHost pssHost, IEnterpriseSession es, IInfoStore iStore, String mode, java.lang.String[] args ) throws SDKException
    {
        // set necessary member variables
        m_es = es;
        // The bundle is loaded only after m_es is set, because choosing its locale needs the
        // session.
        ResourceBundle bundle = getBundle();

        // general argument and error checking
        if ( args.length != 1 )
        {
            // handleUnexpectedError always throws, so this return and the ones after each error
            // call are never reached.
            handleUnexpectedError( bundle.getString( "updateauthplugin.error.missingArg" ) );
            return;
        }

        int commitAction;
        String adminToolCuid;

        // For example, the mode "updategroupmembership" matches this branch and gives commitAction
        // 1 and the first tool CUID.
        if ( PARAM_UPDATE_GROUP_MEMBERSHIP.equalsIgnoreCase( mode ) )
        {
            commitAction = COMMIT_ACTION_UPDATE_GROUP_MEMBERSHIP;
            adminToolCuid = CUID_ADMINTOOL_OBJECT_UPDATE_GROUP_MEMBERSHIP;
        }
        else if ( PARAM_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES.equalsIgnoreCase( mode ) )
        {
            commitAction = COMMIT_ACTION_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES;
            adminToolCuid = CUID_ADMINTOOL_OBJECT_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES;
        }
        else
        {
            handleUnexpectedError( bundle.getString( "updateauthplugin.error.invalidMode" ) );
            return;
        }

        String secPluginName = args[0];
        // the plugin name is embedded in quoted query literals
        String quotedPluginName = escapeQuotes( secPluginName );

        // With escaping, a name such as a'b becomes the literal 'a''b'. The query matches system
        // objects under parent ID 26 with exactly that name.
        String secPluginQuery = "select static from CI_SYSTEMOBJECTS where SI_PARENTID=26 and SI_NAME='" + quotedPluginName + "'";

        //get the corresponding security plugin
        IInfoObjects infoObjs = iStore.query(secPluginQuery);
        // Exactly one match is required; no match and duplicate names both fail here.
        if (infoObjs.size() != 1)
        {
            handleUnexpectedError( bundle.getString( "updateauthplugin.error.failedPluginQuery") );
            return;
        }

        // fetch the security plugin from the results bag
        IInfoObject secPlugin;
        try
        {
            secPlugin = (IInfoObject)infoObjs.get( 0 );
        }
        catch( Exception e ) { handleNonSDKException(e); return; }

        // get access to the properties bag
        IProperties props = secPlugin.properties();
		if ( null == props )
		{
            handleUnexpectedError( bundle.getString( "updateauthplugin.error.invalidPropertyBag" ) );
            return;
        }
        
        // check if the secplugin is enabled
        if ( props.getInt(PropertyIDs.SI_AVAIL) != 1 )
        {
            handleUnexpectedError( bundle.getString( "updateauthplugin.error.pluginNotEnabled" ) );
            return;
        }

        // set properties
        props.setProperty( CePropertyID.SI_SECPLUGIN_COMMIT_ACTION, commitAction );

        // commit
        iStore.commit( infoObjs );

        // The success message depends on which commit action was written.
        if ( COMMIT_ACTION_UPDATE_GROUP_MEMBERSHIP == commitAction )
            pssHost.setStatusInfo( bundle.getString( "updateauthplugin.result.success.updateGraph" ) );
        else
            pssHost.setStatusInfo( bundle.getString( "updateauthplugin.result.success.updateGraphAndAliases" ) );

        // housekeeping -- remove finished, non-recurring instances of the same admin tool
        // object for this plugin; failures here are ignored
        try
        {
            // Cleanup runs after the commit and the status update, and only SDKException is
            // ignored; any other exception still leaves through run as a wrapped error.
            IInfoObjects toolObjs = iStore.query( "select SI_CHILDREN from CI_APPOBJECTS where SI_CUID='" + adminToolCuid + "'" );
            if ( null != toolObjs && !toolObjs.isEmpty() )
            {
                IInfoObject toolObj = (IInfoObject)toolObjs.get( 0 );
                long numChildren = toolObj.properties().getLong( PropertyIDs.SI_CHILDREN );

                // Deletion runs only when the tool has between 1 and 1000 children; with 0 or more
                // than 1000 it is skipped.
                if ( numChildren > 0 && numChildren <= 1000 )
                {
                    // This selects finished (outcome > 0), non-recurring instances under this tool
                    // whose args equal this plugin name.
                    String toolInstanceQueryCond = "select SI_ID from CI_APPOBJECTS where SI_PARENT_CUID='" + adminToolCuid + "' and SI_PROCESSINFO.SI_ARGS='" + quotedPluginName + "' and SI_INSTANCE=1 and SI_RECURRING=0 and SI_SCHEDULEINFO.SI_OUTCOME>0";
                    IInfoObjects toolInstances = null;

                    // The loop ends only when a query finds no matches, so it depends on each
                    // commit removing the instances deleted in that pass.
                    while( true )
                    {
                        toolInstances = iStore.query( toolInstanceQueryCond );
                        if ( null == toolInstances || toolInstances.isEmpty() )
                            break;
                        Iterator iter = toolInstances.iterator();
                        while( iter.hasNext() )
                        {
                            IInfoObject toolInstance = (IInfoObject)iter.next();
                            // Deletion marks the objects in the collection; the commit after the
                            // loop applies it to the store.
                            toolInstances.delete( toolInstance );
                        }
                        iStore.commit( toolInstances );
                    }
                }
            }
        }
        catch( SDKException x )
        {
            //ignore
        }
    }

    /**
     * Single quotes are doubled, so a'b becomes a''b; null returns null.
     */
    private static String escapeQuotes( String value )
    {
        if ( null == value )
            return null;
        return value.replace( "'", "''" );
    }

    protected void handleUnexpectedError( String errorMsg ) throws SDKException
    {
        // Wrapping the message in a plain Exception makes both error paths throw ExceptionWrapper.
        handleNonSDKException( new Exception(errorMsg) );
    }

    protected void handleNonSDKException( Exception e ) throws SDKException
    {
        throw new SDKException.ExceptionWrapper(e);
    }

    protected IEnterpriseSession getEnterpriseSession()
    {
        return m_es;
    }

    /**
     * The lookup tries the user's locale, then the preferred viewing locale, then the JVM default,
     * and caches the first one it gets.
     */
    protected Locale getLocale()
    {
        if ( null != m_locale )
            return m_locale;

        IEnterpriseSession es = getEnterpriseSession();

        Locale result;
        try
        {
            result = es.getUserInfo().getLocale();
        }
        catch( SDKException e1 )
        {
            try
            {
                result = es.getUserInfo().getPreferredViewingLocale();
            }
            catch( SDKException e2 )
            {
                result = Locale.getDefault();
            }
        }

        m_locale = result;
        return m_locale;
    }

    protected ResourceBundle getBundle()
    {
        // The bundle loads on the first call, in the cached locale.
        if ( null == m_bundle )
            m_bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE, getLocale() );
        return m_bundle;
    }
}
