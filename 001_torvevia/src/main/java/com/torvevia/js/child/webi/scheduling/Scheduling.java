/*
 * Runs one scheduled document job: it opens the master document, refreshes it with prompt values,
 * saves it when the output is a wid, puts the rendered files into the file repository, asks report
 * servers to preload their caches, and hands the files to the destination. run drives these steps
 * in a fixed order over the shared fields ceDoc, reDoc and webiProcessingInfo. Files written by
 * updateFrs are read back by deliverResultToDestination, so rendering must come before delivery.
 * The opened document is closed whatever step fails.
 */
package com.torvevia.js.child.webi.scheduling;

import com.torvevia.js.child.webi.CommonBase;
import com.torvevia.js.child.webi.PublishingHelper;
import com.torvevia.rebean.wi.impl.outputcache.OutputCacheEntryFactory;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.outputcache.IOutputCacheEntry;
import com.torvevia.rebean.wi.model.viewing.ReportEngineOutputFormat;
import com.torvevia.rebean.wi.services.IReportEngineOutputService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.IContext;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.crystaldecisions.enterprise.ocaframework.IPropertyBag;
import com.crystaldecisions.enterprise.ocaframework.IServiceMgr;
import com.crystaldecisions.enterprise.ocaframework.OCAFrameworkException;
import com.crystaldecisions.enterprise.ocaframework.ServerSpec;
import com.crystaldecisions.enterprise.ocaframework.ServiceMgrFactory;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.tracelog.Scope;
import com.sap.tracelog.TraceLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Scheduling extends CommonBase
{
	/**
	 * Takes the master document and processing info from the helper once, so every later step
	 * works on the same objects.
	 */
	public Scheduling( PublishingHelper ph )
			throws SDKException
	{
		super( ph );
		ceDoc = ph.getMasterDocument();
		webiProcessingInfo = ph.getWebiProcessingInfo();
	}

	/**
	 * ceDoc is the stored master document, read by run and preload; reDoc stays null until run
	 * opens the document, and the finally block uses that null to skip closing.
	 */
	IInfoObject ceDoc = null;
	IDocumentInstance reDoc = null;

	private IWebiProcessingInfo webiProcessingInfo;

	static final String run = "run";

	// EDestination results
	static final int eDestination_DeliverySuccessful = 327687;
	static final int eDestination_DeliveryFailed = 327688;

	/*************************************************************************
        *                    Process Scheduling Document
     *************************************************************************/
	@Override
	public void run()
			throws Exception
	{
		// The trace scope carries the user name and is closed in finally, so it ends even when a
		// step throws.
		Scope.Scoper scope = TraceLog.L.var( "session",
				ph.getUserName() ).scope( getClass().getName() + ".run()" );
		try
		{
			IWebiFormatOptions wfo = webiProcessingInfo.getWebiFormatOptions();

			// format 0 is wid
			if ( wfo.getFormat() == 0 )
			{
				// For wid output, the master document's stored content, found by its ID, is copied
				// before the document is opened.
				duplicateWIDBlobIntoOutputFRS( ceDoc.getID() );
			}

			// The host gives the instance object ID as a string; a non-numeric value throws here,
			// before reDoc is set, so nothing is closed.
			reDoc = openDocument( Integer.parseInt( ph.getPSShost()
					.getObjectID() ), ceDoc, false );

			// Refresh comes before save and render so that both see refreshed data.
			refreshAndFillPrompts( reDoc );

			if ( wfo.getFormat() == 0 )
			{
				saveDocument( reDoc );
			}

			// updateFrs puts the output files, preload fills caches and deliverResultToDestination
			// reads the files back by instance ID, so this order is required.
			updateFrs( wfo );
			preload();
			deliverResultToDestination();
		}
		finally
		{
			if ( reDoc != null )
				closeDocument( reDoc );
			scope.close();
		}
	}

	@Override
	public boolean stop()
	{
		// Asks the helper to finish and reports true in every case.
		ph.finish();
		return true;
	}

	private void updateFrs( IWebiFormatOptions wfo )
			throws IOException, SDKException
	{
		Scope.Scoper scope = TraceLog.L.arg( "format", wfo.getFormat() ).var(
				"session", ph.getUserName() ).scope( "update frs with resulting files" );
		try
		{
			// Nothing to render when the output is a wid
			if ( wfo.getFormat() == 0 )
				return;

			// format 4 is CSV: one file per data provider
			if ( wfo.getFormat() == 4 )
			{
				TraceLog.M( "start  updateFrs CSV Files into FRS" );
				ArrayList< String > filePaths = new ArrayList< String >();
				// CSV rendering yields one file per data provider; each path is made canonical
				// before the files are put.
				ArrayList< File > fileList = renderDataProviders( reDoc, wfo.getFormat() );
				for ( int fileIndex = 0; fileIndex < fileList.size(); fileIndex++ )
				{
					filePaths.add( fileList.get( fileIndex ).getCanonicalPath() );
				}
				putFiles( filePaths );
				TraceLog.M( "put CSV Files into FRS" );
				String progId = ph.getPSShost().getDestinationName();
				// Destination options are rewritten only for a non-managed destination that gets
				// more than one file; for example, three CSV files sent anywhere but
				// CrystalEnterprise.Managed trigger the update, while a single file leaves the
				// options untouched.
				if ( progId != null && !progId.equalsIgnoreCase( "CrystalEnterprise.Managed" ) && fileList.size() > 1 )
				{
					updateDestinationScheduleOptions( fileList );
				}
			}
			else
			{
				File f = renderDocument( reDoc, wfo.getFormat(), null );
				// A missing render aborts the whole job with an exception; run still closes the
				// document in its finally block.
				if ( f == null )
				{
					TraceLog.XL( "Output binary document view is null" );
					throw new NullPointerException( "Output binary document view" );
				}
				IInfoStore infoStore = ph.getServerSessionHelper().getInfoStore();
				// The instance is read by its object ID so its MIME type can be set from the
				// format and committed before the file is put; the first result is taken as the
				// instance.
				IInfoObjects infoObjects = infoStore.query( "select static from ci_infoobjects where si_id="
						+ ph.getPSShost().getObjectID() );
				IInfoObject infoObject = ( IInfoObject ) infoObjects.get( 0 );
				setMimeType( infoObject, wfo.getFormat() );
				infoStore.commit( infoObjects );

				ArrayList< String > files = new ArrayList< String >();
				files.add( f.getCanonicalPath() );
				putFiles( files );
				TraceLog.M( f.getAbsolutePath() + ": put into FRS" );
			}
		}
		finally
		{
			scope.close();
		}
	}

	private void preload()
	{
		Scope.Scoper scope = TraceLog.L.var( "session",
				ph.getUserName() ).scope( "preload cache" );
		try
		{
			IContext context = ph.getUserSessionHelper().getContext();
			// Preload requests are always sent with the asynchronous flag set.
			boolean isAsynchronous = true;

			IPrecacheTypes precacheTypes = webiProcessingInfo.getPrecacheTypes();
			if ( precacheTypes == null || precacheTypes.isEmpty() )
			{
				TraceLog.M( "nothing to put into the cache." );
				return;
			}

			IWebiFormatOptions wfo = webiProcessingInfo.getWebiFormatOptions();
			// A non-wid format only writes a log line; cache population still goes on.
			if ( wfo.getFormat() != 0 )
			{
				TraceLog.L( "could not populate the cache when output format is not a wid." );
			}

			if ( ceDoc != null )
			{
				// The instance timestamp is updated before the servers are asked to preload.
				updateInstanceTimestamp( ceDoc );
			}

			TraceLog.M( "populate cache with wanted output into specified locales." );

			/*
			 * From document get precachetypes, from them extract locales.
			 */
			IOutputCacheEntry[] outputs = new IOutputCacheEntry[precacheTypes.size()];
			// Output types map 0 to XML, 1 to PDF and 2 to XLS; any other type is logged and
			// skipped with continue, so i advances only for mapped types.
			Iterator< IPrecacheType > iter = precacheTypes.iterator();
			int i = 0;
			OutputCacheEntryFactory outputCacheEntryFactory = new OutputCacheEntryFactory();
			while ( iter.hasNext() )
			{
				IPrecacheType precacheType = iter.next();
				String[] locales = precacheType.getLocales().toArray( new String[0] );
				ReportEngineOutputFormat type = null;
				switch ( precacheType.getOutputType() )
				{
				case 0:
					type = ReportEngineOutputFormat.XML;
					break;
				case 1:
					type = ReportEngineOutputFormat.PDF;
					break;
				case 2:
					type = ReportEngineOutputFormat.XLS;
					break;
				default:
					TraceLog.L( "unsupported output format" );
					continue;
				}

				/*
				 * Precache type defines received output( format, list of
				 * locales ).
				 */
				outputs[i++] = outputCacheEntryFactory.create( type, locales );
			}

			/*
			 * Ask to the scheduled document to populate the cache : -with
			 * retrieved outputs -on each crirs of the cluster
			 */
			IServiceMgr serviceMgr = ServiceMgrFactory.getServiceMgr();
			// The lookup names the webiserver kind under the current CMS and adds the server group
			// and group mode from the master document's scheduling info.
			ServerSpec serverSpec = new ServerSpec( "", "webiserver", ph.getServerEnterpriseSession().getCMSName() );
			// retrieve server group information
			serverSpec.setGroup( ceDoc.getSchedulingInfo().getServerGroup() );
			serverSpec.setGroupMode( ceDoc.getSchedulingInfo().getServerGroupChoice() );
			IPropertyBag[] bags = null;
			try
			{
				// A failed or empty lookup ends preloading with a log line only; the job itself
				// carries on to delivery.
				bags = serviceMgr.getServerInfo( serverSpec );
			}
			catch ( OCAFrameworkException e )
			{
				TraceLog.L( "failed to retrieve server info" );
				return;
			}

			if ( bags == null )
			{
				TraceLog.L( "failed to retrieve server info" );
				return;
			}
			IReportEngineOutputService reportEngineOutputservice = ( IReportEngineOutputService ) Core.getService( IReportEngineOutputService.class );

			// Populate cache of each server. If more than one wirs hosts the
			// same cluster, the cache population is called only one time for
			// this cluster
			Set< String > clustersAlreadyPopulated = new HashSet< String >();

			// Servers that report not alive (0) or disabled are skipped. Servers are grouped by
			// SI_SERVER_NAME: if two live servers share that name, only the first gets
			// preloadCache, addressed by its own SI_NAME, and the second is passed over.
			for ( int j = 0; j < bags.length; j++ )
			{
				String wiReportServerName = bags[j].getString( PropertyIDs.SI_NAME );
				int serverIsAlive = bags[j].getInt( PropertyIDs.SI_SERVER_IS_ALIVE );
				boolean serverIsDisable = bags[j].getBoolean( PropertyIDs.SI_DISABLED );
				if ( ( serverIsAlive == 0 ) || serverIsDisable )
					continue;
				String serverName = bags[j].getString( PropertyIDs.SI_SERVER_NAME );
				if ( clustersAlreadyPopulated.contains( serverName ) )
					continue;
				TraceLog.M.printf( "%s preloaded on %s into %s outputs", ceDoc.getID(), wiReportServerName, Arrays.asList( outputs ) );
				reportEngineOutputservice.preloadCache( context, ceDoc.getID(), outputs, wiReportServerName, isAsynchronous );
				clustersAlreadyPopulated.add( serverName );
			}
		}
		catch ( SDKException sdke )
		{
			// Only SDKException is caught here, so a cache failure does not fail the job; other
			// exceptions still propagate.
			TraceLog.L( "failed to populate cache with wanted output", sdke );
		}
		finally
		{
			scope.close();
		}
	}

	private void deliverResultToDestination()
			throws Exception
	{
		TraceLog.M( "deliverResultsToDestination" );

		boolean delivered = false;
		// Lists the files that updateFrs put under this instance's object ID.
		List< String > files = getFiles( Integer.parseInt( ph.getPSShost().getObjectID() ) );

		Locale locale = null;
		// The locale falls back in order: preferred viewing locale, then session locale, then
		// English when both are unavailable.
		try
		{
			locale = ph.getPSShost().getUserEnterpriseSession().getEffectivePreferredViewingLocale();
		}
		catch ( SDKException ex )
		{
			TraceLog.M( "Unable to retrieve user prefered viewing locale ("
					+ ph.getPSShost().getUserEnterpriseSession().getUserInfo().getUserName() + ")", ex );
		}
		if ( locale == null )
		{
			try
			{
				locale = ph.getPSShost().getUserEnterpriseSession().getLocale();
			}
			catch ( SDKException ex )
			{
				TraceLog.M( "Unable to retrieve user locale ("
						+ ph.getPSShost().getUserEnterpriseSession().getUserInfo().getUserName() + ")", ex );
			}
		}
		if ( locale == null )
		{
			locale = Locale.ENGLISH;
			TraceLog.M( "switch to English as default locale" );
		}

		for ( String file : files )
		{
			// Each file is registered for delivery with the same value as both of its first two
			// arguments.
			ph.getPSShost().addFileForDelivery( file, file, locale, false );
		}

		if ( ph.getPSShost().hasDestinationInfo()
				&& ph.getPSShost().areDestinationsInitialized() )
		{
			// For managed destinations: create a new object when the send
			// option is 0, otherwise the document is delivered as a shortcut.
			IDestinationScheduleOptions destOptions = ph.getPSShost().getDestinationScheduleOptions();
			// Managed options are changed only when create-new-object is still off: send option 0
			// turns it on, any other send option leaves a shortcut delivery, and in both cases the
			// options are submitted again.
			if ( destOptions instanceof IManagedOptions )
			{
				IManagedOptions managedOptions = ( IManagedOptions ) destOptions;
				if ( !managedOptions.isCreateNewObject() )
				{
					if ( managedOptions.getSendOption() == 0 )
					{
						TraceLog.M( "Creating new object at destination" );
						managedOptions.setCreateNewObject( true );
					}
					else
					{
						TraceLog.M( "Delivered as shortcut" );
					}
					ph.getPSShost().submitDestinationScheduleOptions();
				}
			}

			// A false delivery result fails the job with a bare Exception; without initialized
			// destination info, delivery is skipped and false is only logged.
			delivered = ph.getPSShost().deliverResultsToDestination();
			if ( !delivered )
			{
				throw new Exception();
			}
		}

		TraceLog.M( "deliverResultsToDestination: ", delivered );
	}
}
