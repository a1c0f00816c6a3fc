// Stand-in for the import library's reader and committer. It reads a UTF-8 file of principals
// (format in the README, "Principal file import"), leaves out and reports the bad lines, and
// commits the rest to the CMS: removals first, then users, groups, profiles, or (DB_CREDENTIAL)
// the database credentials of existing users. Texts are English whatever the locale.
package com.torvevia.principalfileimport.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.crystaldecisions.celib.exception.CEException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.torvevia.principalfileimport.FileType;
import com.torvevia.principalfileimport.IReadAndCommitResult;
import com.torvevia.principalfileimport.IReadResult;
import com.torvevia.principalfileimport.IUpdateResult;

public class FileTypeHandler
{
    /** The CMS kind of each record kind. */
    private static final Map<String, String> KINDS =
        Map.of("user", "User", "group", "UserGroup", "profile", "Profile", "credential", "User");

    /** The least and most fields of each record kind. */
    private static final Map<String, int[]> FIELDS = Map.of("user", new int[] {2, 4}, "group", new int[] {2, 3},
        "profile", new int[] {2, 3}, "credential", new int[] {4, 4}, "remove", new int[] {3, 3});

    public static IReadAndCommitResult readAndCommit(FileType type, Reader reader, IInternalInfoStore store, Locale locale) throws IOException
    {
        final Read read = read(type, reader);
        final Update update = new Update();
        try
        {
            update.commit(read.m_records, store);
        }
        catch (SDKException e)
        {
            update.m_fatal = e;
        }
        return new IReadAndCommitResult()
        {
            public IReadResult getReadResult()
            {
                return read;
            }

            public IUpdateResult getUpdateResult()
            {
                return update;
            }
        };
    }

    private static Read read(FileType type, Reader reader) throws IOException
    {
        Read read = new Read(type);
        BufferedReader in = new BufferedReader(reader);
        for (String line; (line = in.readLine()) != null;)
        {
            read.m_lines++;
            if (line.trim().isEmpty() || line.trim().startsWith("#"))
            {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            for (int i = 0; i < fields.length; i++)
            {
                fields[i] = fields[i].trim();
            }
            String error = check(type, fields);
            if (error != null)
            {
                read.m_errors.add("line " + read.m_lines + ": " + error);
            }
            else
            {
                read.m_records.add(fields);
                read.m_counts.merge(fields[0], 1, Integer::sum);
            }
        }
        return read;
    }

    /** What is wrong with the record, or null. */
    private static String check(FileType type, String[] f)
    {
        int[] fields = FIELDS.get(f[0]);
        if (fields == null)
        {
            return "unknown record kind \"" + f[0] + "\"";
        }
        int min = fields[0], max = fields[1];
        if (f[0].equals("credential") != (type == FileType.DB_CREDENTIAL) && !f[0].equals("remove"))
        {
            return "a " + f[0] + " record does not belong in a " + type + " file";
        }
        if (f.length < min || f.length > max)
        {
            return "a " + f[0] + " record has " + min + (min == max ? "" : " to " + max) + " fields, not " + f.length;
        }
        if (f[0].equals("remove") && (!KINDS.containsKey(f[1]) || f[1].equals("credential") != (type == FileType.DB_CREDENTIAL)))
        {
            return "cannot remove a \"" + f[1] + "\" in a " + type + " file";
        }
        if (f[f[0].equals("remove") ? 2 : 1].isEmpty())
        {
            return "the name is empty";
        }
        for (String value : f[0].equals("profile") ? items(f) : new ArrayList<String>())
        {
            if (value.indexOf('=') < 1)
            {
                return "a profile value is not principal=value: \"" + value + "\"";
            }
        }
        return null;
    }

    /** The comma-separated items of the record's third field (members or profile values). */
    private static List<String> items(String[] f)
    {
        List<String> items = new ArrayList<String>();
        for (String item : (f.length > 2 ? f[2] : "").split(","))
        {
            if (!item.trim().isEmpty())
            {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String field(String[] f, int i)
    {
        return i < f.length && !f[i].isEmpty() ? f[i] : null;
    }

    private static class Read implements IReadResult
    {
        private final FileType m_type;
        private int m_lines;
        private final Map<String, Integer> m_counts = new LinkedHashMap<String, Integer>();
        private final List<String> m_errors = new ArrayList<String>();
        private final List<String[]> m_records = new ArrayList<String[]>();

        Read(FileType type)
        {
            m_type = type;
        }

        public FileType getFileType()
        {
            return m_type;
        }

        public int getLineCount()
        {
            return m_lines;
        }

        public Map<String, Integer> getRecordCounts()
        {
            return m_counts;
        }

        public List<String> getErrors()
        {
            return m_errors;
        }
    }

    private static class Update implements IUpdateResult
    {
        private final List<String> m_notFound = new ArrayList<String>();
        private final Map<String, Integer> m_attempts = new LinkedHashMap<String, Integer>();
        private CEException m_fatal;
        private final Map<String, Set<Integer>> m_errors = new LinkedHashMap<String, Set<Integer>>();
        private final Map<String, Set<Integer>> m_warnings = new LinkedHashMap<String, Set<Integer>>();
        private final Map<String, Set<String>> m_updateWarnings = new LinkedHashMap<String, Set<String>>();
        private final Map<Integer, String> m_names = new HashMap<Integer, String>();
        /** The CMS's principals by kind|name. */
        private final Map<String, IInfoObject> m_principals = new HashMap<String, IInfoObject>();

        void commit(List<String[]> records, IInternalInfoStore store) throws SDKException
        {
            IInfoObjects found = store.query("select SI_ID, SI_NAME, SI_KIND from CI_SYSTEMOBJECTS where SI_KIND in ('User', 'UserGroup', 'Profile')");
            for (int i = 0; i < found.size(); i++)
            {
                IInfoObject object = (IInfoObject) found.get(i);
                m_principals.put(object.getKind() + "|" + object.getTitle(), object);
                m_names.put(object.getID(), object.getTitle());
            }
            // the last record of a name counts; a removal is done at once
            Map<String, String[]> records2 = new LinkedHashMap<String, String[]>();
            IInfoObjects removals = store.newInfoObjectCollection();
            for (String[] f : records)
            {
                boolean remove = f[0].equals("remove");
                String kind = remove ? f[1] : f[0];
                String name = remove ? f[2] : f[1];
                if (remove && !kind.equals("credential"))
                {
                    IInfoObject object = m_principals.remove(KINDS.get(kind) + "|" + name);
                    if (object == null)
                    {
                        m_notFound.add(name);
                    }
                    else
                    {
                        removals.delete(object);
                    }
                }
                else if (records2.put(kind + "|" + name, f) != null)
                {
                    add(m_updateWarnings, "named more than once in the file; the last record is used", name);
                }
            }
            store.commit(removals);

            // every principal of the file exists before any is saved, so groups and profiles can
            // name principals of the file
            IInfoObjects added = store.newInfoObjectCollection();
            for (String[] f : records2.values())
            {
                String key = KINDS.get(f[0]) + "|" + f[1];
                if (!f[0].equals("credential") && !f[0].equals("remove") && !m_principals.containsKey(key))
                {
                    IInfoObject object = added.add(KINDS.get(f[0]));
                    object.properties().setProperty("SI_NAME", f[1]);
                    object.properties().setProperty("SI_TABLE", "ci_systemobjects");
                    m_principals.put(key, object);
                    m_names.put(object.getID(), f[1]);
                }
            }
            for (String kind : new String[] {"user", "group", "profile", "credential"})
            {
                for (String[] f : records2.values())
                {
                    if (f[0].equals(kind) || f[0].equals("remove") && f[1].equals(kind))
                    {
                        update(f);
                    }
                }
            }
        }

        private void update(String[] f)
        {
            String name = f[0].equals("remove") ? f[2] : f[1];
            IInfoObject object = m_principals.get(KINDS.get(f[0].equals("remove") ? f[1] : f[0]) + "|" + name);
            IProperties p = object == null ? null : object.properties();
            switch (f[0])
            {
                case "user":
                    p.setProperty("SI_USERFULLNAME", field(f, 2));
                    p.setProperty("SI_EMAIL_ADDRESS", field(f, 3));
                    break;
                case "group":
                    List<Integer> members = new ArrayList<Integer>();
                    for (String member : items(f))
                    {
                        Integer id = principal(member, object);
                        if (id != null)
                        {
                            members.add(id);
                        }
                    }
                    IProperties bag = list(p, "SI_GROUP_MEMBERS", members.size());
                    for (int i = 0; i < members.size(); i++)
                    {
                        bag.setProperty(Integer.toString(i + 1), members.get(i));
                    }
                    break;
                case "profile":
                    List<String[]> values = new ArrayList<String[]>();
                    for (String value : items(f))
                    {
                        String[] pair = value.split("=", 2);
                        Integer id = principal(pair[0].trim(), object);
                        if (id != null)
                        {
                            values.add(new String[] {id.toString(), pair[1].trim()});
                        }
                    }
                    IProperties valueBag = list(p, "SI_PROFILE_VALUES", values.size());
                    for (int i = 0; i < values.size(); i++)
                    {
                        IProperties entry = valueBag.getProperties(Integer.toString(i + 1), true);
                        entry.setProperty("SI_PRINCIPAL", values.get(i)[0]);
                        entry.setProperty("SI_VALUE", values.get(i)[1]);
                    }
                    break;
                default: // a credential, or its removal
                    if (object == null)
                    {
                        if (f[0].equals("remove"))
                        {
                            m_notFound.add(name);
                        }
                        else
                        {
                            add(m_updateWarnings, "no such user; the credential is not set", name);
                        }
                        return;
                    }
                    p.setProperty("SI_DB_USER", f[0].equals("remove") ? null : field(f, 2));
                    p.setProperty("SI_DB_PASSWORD", f[0].equals("remove") ? null : field(f, 3));
            }
            m_attempts.merge(object.getKind(), 1, Integer::sum);
            try
            {
                object.save();
            }
            catch (SDKException e)
            {
                add(m_errors, e.getMessage(), object.getID());
            }
        }

        /** The id of the user or group of that name; a warning on the object when there is none. */
        private Integer principal(String name, IInfoObject object)
        {
            IInfoObject principal = m_principals.getOrDefault("User|" + name, m_principals.get("UserGroup|" + name));
            if (principal == null)
            {
                add(m_warnings, "no user or group \"" + name + "\"; it is left out", object.getID());
                return null;
            }
            return principal.getID();
        }

        /** The bag of entries "1".."size" (with SI_TOTAL), entries beyond size removed. */
        private static IProperties list(IProperties p, String name, int size)
        {
            IProperties bag = p.getProperties(name, true);
            for (int i = bag.getInt("SI_TOTAL"); i > size; i--)
            {
                bag.setProperty(Integer.toString(i), null);
            }
            bag.setProperty("SI_TOTAL", Integer.toString(size));
            return bag;
        }

        private static <T> void add(Map<String, Set<T>> map, String message, T item)
        {
            map.computeIfAbsent(message, m -> new TreeSet<T>()).add(item);
        }

        public IRemovalResult getRemovalResult()
        {
            return () -> m_notFound;
        }

        public Map<String, Integer> getCommitAttemptCounts()
        {
            return m_attempts;
        }

        public CEException getCommitFatalException()
        {
            return m_fatal;
        }

        public Map<String, Set<Integer>> getCommitErrors()
        {
            return m_errors;
        }

        public Map<String, Set<Integer>> getCommitWarnings()
        {
            return m_warnings;
        }

        public Map<String, Set<String>> getUpdateWarnings()
        {
            return m_updateWarnings;
        }

        public Collection<String> resolveNames(Set<Integer> ids)
        {
            List<String> names = new ArrayList<String>();
            for (Integer id : ids)
            {
                names.add(m_names.get(id));
            }
            return names;
        }
    }
}
