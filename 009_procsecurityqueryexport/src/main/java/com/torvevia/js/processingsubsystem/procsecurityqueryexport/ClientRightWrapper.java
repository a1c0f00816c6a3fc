/*
 * Wraps one SDK right for export. At construction it copies the right's granted, specified, scope
 * and id values and builds a text summary of where the right comes from. Other accessors return
 * those copies or pass through to the wrapped right, except plugin kind, plugin type and owner
 * flag, which return fixed values. Scope is the only value that changes afterwards, through
 * setScope, which RightsNormalizer calls when merging. getKey builds a tag from the right
 * descriptor on first use and caches it.
 */
package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.crystaldecisions.sdk.occa.infostore.IEffectivePrincipal;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRight;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRole;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRoles;
import com.crystaldecisions.sdk.occa.infostore.IRightBase;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.IRightSource;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ClientRightWrapper implements IClientRight
{
	private IRightBase target;
	private IEffectivePrincipal principal;
	private ResourceBundle bundle;
	private String sourceString;
	private int id;
	private boolean isGranted;
	private boolean isSpecified;
	private String scope;
	private String key;
	public ClientRightWrapper(IRightBase target, IEffectivePrincipal principal, ResourceBundle bundle)
	{
		// The category and collection getters cast to IRightID, so a target without it is rejected
		// here rather than failing later.
		if (!(target instanceof IRightID))
		{
			throw new IllegalArgumentException("target must be an instance of IRightID");
		}
		this.target = target;
		this.principal = principal;
		this.bundle = bundle;
		isGranted = target.isGranted();
		isSpecified = target.isSpecified();
		scope = target.getScope();
		id = target.getID();
		initSourcesString();
	}
	/**
	 * The summary is built only for IEffectiveRight targets and stays empty for any other right.
	 * Each role source adds its role title, keyed by role id so each role appears at most once,
	 * and an inherited role gets an "(inherited)" suffix. Any non-role source marks the right as
	 * granular.
	 */
	private void initSourcesString()
	{
		StringBuffer result = new StringBuffer();
		if (target instanceof IEffectiveRight)
		{
			IEffectiveRight effectiveRight = (IEffectiveRight)target;
			IEffectiveRoles roles = principal.getRoles();
			boolean isGranular = false;
			HashMap assignmentStrings = new HashMap();
			List sources = effectiveRight.getSources();
			if(null != sources)
			{
				Iterator iter = sources.iterator();
				while (iter.hasNext())
				{
					IRightSource source = (IRightSource)iter.next();
					if (source.isFromRole())
					{
						int roleId = source.getSourceRole();
						IEffectiveRole effectiveRole  = roles.get(roleId);
						if ( effectiveRole.isInherited())
						{
							assignmentStrings.put(new Integer(source.getSourceRole()), effectiveRole.getTitle() + " (" 
									+ bundle.getString("shared.assignment.inherited") + ")");
						}
						else
						{
							Integer key = new Integer( source.getSourceRole());
							if(!assignmentStrings.containsKey(key)) 
									assignmentStrings.put(new Integer(source.getSourceRole()), effectiveRole.getTitle());
						} 
					}
					else
					{
						isGranular = true;
					}
				}
			}
			// Titles are joined with "; " in HashMap iteration order, not source order. For
			// example, a direct role "Viewer" plus a non-inherited granular source gives "Viewer;
			// " followed by the granular label and a trailing space.
			String delimeter = "";
			Collection assignmentValues = assignmentStrings.values();
			Iterator it = assignmentValues.iterator();
			while(it.hasNext())
			{
				result.append(delimeter);
				result.append(it.next());
				delimeter = "; ";
			}
			if (isGranular)
			{
				result.append(delimeter);
				result.append(bundle.getString("shared.assignment.granular")).append(" ");
				// Only the right's own inherited flag decides the suffix on the granular part,
				// since role entries carry their own suffix.
				if (effectiveRight.isInherited())
				{
					result.append("(").append(bundle.getString("shared.assignment.inherited")).append(")");
				}
			}
		}
		sourceString = result.toString();
	}
	public String getDescription(Locale locale) 
	{
		return target.getDescription(locale);
	}
	public String getObjectType() 
	{
		return target.getObjectType();
	}
	public String getApplicableKind() 
	{
		return target.getApplicableKind();
	}
	public int getApplicableType() 
	{
		return target.getApplicableType();
	}
	public RightDescriptor getRightDescriptor() 
	{
		return target.getRightDescriptor();
	}
	public String getScope() 
	{
		return scope;
	}
	public void setScope(String scope) 
	{
		this.scope = scope;		
	}
	public boolean isGranted() 
	{
		return isGranted;
	}
	public boolean isSpecified() 
	{
		return isSpecified;
	}
	public int getBaseID() 
	{
		return target.getBaseID();
	}
	public int getID() 
	{
		return id;
	}
	public String getRightPluginKind() 
	{
		// Because this is fixed at null, the plugin-kind part of RightsNormalizer's key is always
		// "null" for these wrappers.
		return null;
	}
	public int getRightPluginType() 
	{
		return 0;
	}
	public boolean isOwner()
	{
		return false;
	}
	public String getCategory(Locale locale) 
	{
		return ((IRightID)target).getCategory(locale);
	}
	public String getCollection(Locale locale) 
	{
		return ((IRightID)target).getCollection(locale);
	}
	/**
	 * Requires an IEffectiveRight target, or the cast throws ClassCastException. A null source
	 * list comes back as an empty immutable list.
	 */
	public List getSources()
	{
		List sources = ((IEffectiveRight)target).getSources();
		if (null == sources)
		{
			sources = Collections.EMPTY_LIST;
		}
		return sources;
	}
	public String getSourcesString() 
	{
		return sourceString;
	}
	/**
	 * Uses the same fields as equals, including the derived source summary. Scope is left out of
	 * both, so setScope does not change equality.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + id;
		result = PRIME * result + (isGranted ? 1231 : 1237);
		result = PRIME * result + (isSpecified ? 1231 : 1237);
		result = PRIME * result + ((principal == null) ? 0 : principal.hashCode());
		result = PRIME * result + ((sourceString == null) ? 0 : sourceString.hashCode());
		result = PRIME * result + ((target == null) ? 0 : target.hashCode());
		return result;
	}
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ClientRightWrapper other = (ClientRightWrapper) obj;
		if (id != other.id)
			return false;
		if (isGranted != other.isGranted)
			return false;
		if (isSpecified != other.isSpecified)
			return false;
		if (principal == null) {
			if (other.principal != null)
				return false;
		}
		else if (!principal.equals(other.principal))
			return false;
		if (sourceString == null) {
			if (other.sourceString != null)
				return false;
		}
		else if (!sourceString.equals(other.sourceString))
			return false;
		if (target == null) {
			if (other.target != null)
				return false;
		}
		else if (!target.equals(other.target))
			return false;
		return true;
	}

	/**
	 * Built once and cached, and only for IEffectiveRight targets; for other rights it returns
	 * null. The tag joins kind, owner flag, id, scope and applicable type with dots and turns
	 * spaces into underscores. For example, kind "Doc Type", not owner, id 3, empty scope and no
	 * applicable type gives "Doc_Type.0.3.null.null".
	 */
	public String getKey()
	{
		if (null == key && target instanceof IEffectiveRight)
		{
			IEffectiveRight effectiveRight = (IEffectiveRight)target;
			RightDescriptor descriptor = effectiveRight.getRightDescriptor();
			StringBuffer tag = new StringBuffer();
			if(descriptor.kind != null)
			{
				tag.append(descriptor.kind.toString().replace(' ', '_'));
			}
			else
			{
				tag.append("0");
			}
			tag.append(".");
			tag.append(descriptor.isOwner ? "1" : "0");
			tag.append(".");
			tag.append(Integer.toString(descriptor.id));
			tag.append(".");
			if (descriptor.scope.length() > 0)
			{
				tag.append(descriptor.scope.replace(' ', '_'));
			}
			else
			{
				tag.append("null");
			}
			tag.append(".");
			if (descriptor.applicableObjectType != null)
			{
				tag.append(descriptor.applicableObjectType.toString().replace(' ', '_').replace('.', '_'));
			}
			else
			{
				tag.append("null");
			}	
			key = tag.toString();
		}
		return key;
	}
}
