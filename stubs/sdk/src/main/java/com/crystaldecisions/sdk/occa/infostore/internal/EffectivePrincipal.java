// Stand-in for the SDK's effective rights and roles of a principal on an object, computed from what
// the CMS stand-in's object files keep for the principal (by its SI_ID):
//   SI_SECURITY.<principal>.SI_RIGHTS.<right id>=granted|denied|unspecified this|descendants|both
//   SI_SECURITY.<principal>.SI_ROLES=<role id>,...  (a role object lists SI_ROLE_RIGHTS.<right id> alike)
// A setting on the object applies to the scopes it names; one on a parent folder (further up too) is
// inherited by the object for both scopes when it names descendants or both. For each right and scope
// denied wins over granted, and either over unspecified. Texts of the rights: rights.properties.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IEffectivePrincipal;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRight;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRights;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRole;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRoles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.IRightSource;
import com.crystaldecisions.sdk.occa.infostore.IRightsView;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.infostore.RightsFilterCriteria;
import com.crystaldecisions.sdk.occa.infostore.RightsSortCriteria;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

class EffectivePrincipal implements IEffectivePrincipal, IEffectiveRights, IRightsView, IEffectiveRoles
{
    private static final List<String> VALUES = Arrays.asList("unspecified", "granted", "denied");
    private static final String[] SCOPES = {"this", "descendants"};

    private final Properties m_catalogue;
    /** By right id, this before descendants. */
    private final Map<Long, Right> m_rights = new TreeMap<Long, Right>();
    private final Map<Integer, IEffectiveRole> m_roles = new HashMap<Integer, IEffectiveRole>();

    EffectivePrincipal(InfoObject object, int principal) throws SDKException
    {
        m_catalogue = object.m_store.rights();
        boolean inherited = false;
        for (IInfoObject o = object; o != null; o = o.getParent(), inherited = true)
        {
            PropertyBag security = ((InfoObject) o).m_properties.getPropertyBag("SI_SECURITY");
            security = security == null ? null : security.getPropertyBag(Integer.toString(principal));
            if (security == null)
            {
                continue;
            }
            apply(security.getPropertyBag("SI_RIGHTS"), inherited, 0);
            String roles = security.getString("SI_ROLES");
            for (String id : roles == null ? new String[0] : roles.split(","))
            {
                InfoObject role = object.m_store.getObject(Integer.parseInt(id.trim()));
                final String title = role.getTitle();
                final boolean roleInherited = inherited;
                m_roles.putIfAbsent(role.getID(), new IEffectiveRole()
                {
                    public boolean isInherited()
                    {
                        return roleInherited;
                    }

                    public String getTitle()
                    {
                        return title;
                    }
                });
                apply(role.m_properties.getPropertyBag("SI_ROLE_RIGHTS"), inherited, role.getID());
            }
        }
    }

    private void apply(PropertyBag settings, boolean inherited, int role)
    {
        if (settings == null)
        {
            return;
        }
        for (Iterator<Property> it = settings.allIterator(); it.hasNext();)
        {
            Property setting = it.next();
            int id = Integer.parseInt(PropertyIDs.idToName(setting.getID()));
            String[] value = setting.getString().trim().split("\\s+");
            for (int s = 0; s < SCOPES.length; s++)
            {
                if (value[1].equals("both") || value[1].equals(inherited ? "descendants" : SCOPES[s]))
                {
                    m_rights.computeIfAbsent(id * 2L + s, k -> new Right(id, SCOPES[k.intValue() & 1]))
                        .add(value[0], inherited, role);
                }
            }
        }
    }

    public IEffectiveRights getRights()
    {
        return this;
    }

    public IEffectiveRoles getRoles()
    {
        return this;
    }

    public IEffectiveRole get(int roleID)
    {
        return m_roles.get(roleID);
    }

    public List getView(RightsFilterCriteria filter, RightsSortCriteria sorter)
    {
        List<Right> view = new ArrayList<Right>(m_rights.values());
        view.sort(sorter);
        return view;
    }

    private class Right implements IEffectiveRight, IRightID
    {
        private final int m_id;
        private final String m_scope;
        /** collection, category, description, kind the right applies to (null for any). */
        private final String[] m_text;
        private String m_value = VALUES.get(0);
        private final List<IRightSource> m_sources = new ArrayList<IRightSource>();
        private boolean m_inherited = true;

        Right(int id, String scope)
        {
            m_id = id;
            m_scope = scope;
            // The texts are read once from rights.properties with no regard to locale, so
            // getDescription, getCategory and getCollection ignore their locale argument in this
            // stub, unlike the SDK, which gives these texts in the locale asked for.
            m_text = Arrays.copyOf(m_catalogue.getProperty(Integer.toString(id), ";;" + id).split(";"), 4);
        }

        /** A setting with a stronger value replaces the sources; one with the same value adds to them. */
        void add(String value, boolean inherited, final int role)
        {
            if (VALUES.indexOf(value) > VALUES.indexOf(m_value))
            {
                m_value = value;
                m_sources.clear();
                m_inherited = true;
            }
            if (value.equals(m_value))
            {
                m_inherited &= inherited;
                m_sources.add(new IRightSource()
                {
                    public boolean isFromRole()
                    {
                        return role != 0;
                    }

                    public int getSourceRole()
                    {
                        return role;
                    }
                });
            }
        }

        public boolean isGranted()
        {
            return m_value.equals("granted");
        }

        public boolean isSpecified()
        {
            return !m_value.equals("unspecified");
        }

        public String getScope()
        {
            return m_scope;
        }

        public int getID()
        {
            return m_id;
        }

        public int getBaseID()
        {
            return m_id;
        }

        public String getDescription(Locale locale)
        {
            return m_text[2];
        }

        public String getObjectType()
        {
            return m_text[3];
        }

        public String getApplicableKind()
        {
            return m_text[3];
        }

        /** The stand-in keeps no type numbers. */
        public int getApplicableType()
        {
            return 0;
        }

        public RightDescriptor getRightDescriptor()
        {
            RightDescriptor descriptor = new RightDescriptor();
            descriptor.kind = m_text[3];
            descriptor.id = m_id;
            descriptor.scope = m_scope;
            descriptor.applicableObjectType = m_text[3];
            return descriptor;
        }

        /** The stand-in keeps no owner rights. */
        public boolean isOwner()
        {
            return false;
        }

        public String getRightPluginKind()
        {
            return m_text[3];
        }

        public String getCategory(Locale locale)
        {
            return m_text[1];
        }

        public String getCollection(Locale locale)
        {
            return m_text[0];
        }

        public List getSources()
        {
            return m_sources;
        }

        /** True when no setting that gives the value is on the object itself. */
        public boolean isInherited()
        {
            return m_inherited;
        }
    }
}
