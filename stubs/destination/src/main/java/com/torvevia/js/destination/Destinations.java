// Stand-in for the destination wrapper library and the destinations it loads (outside code):
// destination.c hands each native destination call of the job server child here. Disk copies the
// job's files to the paths in its options, managed (inbox) adds objects holding them to the CMS
// stand-in for each inbox, SMTP writes each message into a folder standing in for the mail server
// and FTP writes the files into a folder standing in for the FTP server. Those folders are the
// options' SI_SERVER_NAME, else that of the destination's global options sent with DCURL.
package com.torvevia.js.destination;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.crystaldecisions.celib.properties.ObURLUnpacker;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Unpacker;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.plugin.destination.common.ArrayBagList;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.internal.DiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.internal.FTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.internal.ManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachment;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachments;
import com.crystaldecisions.sdk.plugin.destination.smtp.internal.SMTPOptions;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class Destinations
{
    /** Resource id of our own for a failed delivery: {0} the reason, {1} the destination. */
    static final int DELIVERY_FAILED = 70001;
    /** Audit detail id of our own: where a file was delivered (its bunch is the file's number). */
    static final int DETAIL_DELIVERED_TO = 70;

    private static PropertyBag s_config = new PropertyBag();

    /** 1 when the destination folder (the dll path) exists, else 0 (no destinations found). */
    public static synchronized int initialize(String commandLine, String jobServerName, String configUrl, String dllPath)
    {
        if (!new File(dllPath).isDirectory())
        {
            return 0;
        }
        s_config = unpack(configUrl);
        return 1;
    }

    public static synchronized int uninitialize()
    {
        s_config = new PropertyBag();
        return 1;
    }

    public static boolean deliverFiles(boolean deliverFiles, String runJobInfo, IntBuffer resourceId,
                                       StringBuffer substitution, StringBuffer extraAuditInfo)
    {
        try
        {
            PropertyBag job = obUrl(runJobInfo);
            PropertyBag object = unpack(job.getString("IObjUrl"));
            PropertyBag destination = first(unpack(job.getString("DestUrl")));
            List<File> files = new ArrayList<File>();
            PropertyBag input = object.getPropertyBag(PropertyIDs.SI_INPUT_FILES);
            for (int i = 1; input != null && i <= input.getInt(PropertyIDs.SI_TOTAL); i++)
            {
                files.add(new File(input.getPropertyBag(Integer.toString(i)).getString(PropertyIDs.SI_FILE)));
            }
            List<String> delivered = deliver(destination, object, job.getString("Id"), files);
            PropertyBag details = new PropertyBag();
            for (int i = 0; i < delivered.size(); i++)
            {
                PropertyBag detail = details.addPropertyBag(Integer.toString(i + 1), null).getPropertyBag();
                detail.setProperty(PropertyIDs.SI_DETAIL_ID, DETAIL_DELIVERED_TO);
                detail.setProperty(PropertyIDs.SI_VALUE, delivered.get(i));
                detail.setProperty(PropertyIDs.SI_BUNCH, i + 1);
            }
            extraAuditInfo.append(new WireOb3Packer().pack(details, 0, 0, true, 0, 0));
            return true;
        }
        catch (Exception e)
        {
            return failed(e, resourceId, substitution);
        }
    }

    public static boolean deliverAlert(String body, String runJobInfo, IntBuffer resourceId, StringBuffer substitution)
    {
        PropertyBag job = obUrl(runJobInfo);
        String name = unpack(job.getString("IObjUrl")).getString(PropertyIDs.SI_NAME);
        return notify(first(unpack(job.getString("AlertDestUrl"))), "Alert: " + name, body, resourceId, substitution);
    }

    public static boolean deliverEmail(boolean success, String runJobInfo, StringBuffer destinationName,
                                       IntBuffer resourceId, StringBuffer substitution)
    {
        PropertyBag job = obUrl(runJobInfo);
        PropertyBag destination = first(unpack(job.getString(success ? "EmailNotifySuccessDestUrl" : "EmailNotifyFailDestUrl")));
        destinationName.append(destination.getString(PropertyIDs.SI_PROGID));
        String name = unpack(job.getString("IObjUrl")).getString(PropertyIDs.SI_NAME);
        String result = success ? "succeeded" : "failed";
        return notify(destination, "Job " + result + ": " + name,
                      "The job " + name + " (object " + job.getString("Id") + ") " + result + ".", resourceId, substitution);
    }

    private static boolean notify(PropertyBag destination, String subject, String body, IntBuffer resourceId,
                                  StringBuffer substitution)
    {
        try
        {
            send(options(destination), subject, body, new ArrayList<File>());
            return true;
        }
        catch (Exception e)
        {
            return failed(e, resourceId, substitution);
        }
    }

    private static boolean failed(Exception e, IntBuffer resourceId, StringBuffer substitution)
    {
        resourceId.put(0, DELIVERY_FAILED);
        substitution.append(e.getMessage() == null ? e.toString() : e.getMessage());
        return false;
    }

    /** Delivers the files and returns where each went. */
    private static List<String> deliver(PropertyBag destination, PropertyBag object, String objectId, List<File> files)
        throws Exception
    {
        String progId = destination.getString(PropertyIDs.SI_PROGID);
        PropertyBag options = options(destination);
        List<String> delivered = new ArrayList<String>();
        if ("CrystalEnterprise.DiskUnmanaged".equalsIgnoreCase(progId) || "CrystalEnterprise.Ftp".equalsIgnoreCase(progId))
        {
            File root = null;
            List names;
            if (progId.equalsIgnoreCase("CrystalEnterprise.DiskUnmanaged"))
            {
                DiskUnmanagedOptions disk = new DiskUnmanagedOptions();
                disk.initialize(options);
                names = disk.getDestinationFiles();
                if (names.isEmpty())
                {
                    throw new IOException("No destination file is given.");
                }
            }
            else
            {
                root = server(options, progId);
                FTPOptions ftp = new FTPOptions();
                ftp.initialize(options);
                names = ftp.getDestinationFiles();
            }
            for (int i = 0; i < files.size(); i++)
            {
                File target = target(root, names, i, files.get(i));
                target.getAbsoluteFile().getParentFile().mkdirs();
                Files.copy(files.get(i).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                delivered.add(target.getPath());
            }
        }
        else if ("CrystalEnterprise.Managed".equalsIgnoreCase(progId))
        {
            ManagedOptions managed = new ManagedOptions(options);
            InfoStore store = InfoStore.open();
            for (Object inbox : new ArrayBagList(options, "SI_DESTINATIONS"))
            {
                Properties added = new Properties();
                added.setProperty("SI_NAME", object.getString(PropertyIDs.SI_NAME));
                added.setProperty("SI_PARENTID", (String) inbox);
                if (managed.isCreateNewObject())
                {
                    added.setProperty("SI_KIND", object.getString(PropertyIDs.SI_KIND));
                }
                else
                {
                    added.setProperty("SI_KIND", "Shortcut");
                    added.setProperty("SI_SHORTCUT_ID", objectId);
                }
                int id = store.addObject(added, managed.isCreateNewObject() ? files : new ArrayList<File>());
                delivered.add(Integer.toString(id));
            }
        }
        else if ("CrystalEnterprise.Smtp".equalsIgnoreCase(progId))
        {
            delivered.add(send(options, "Job output: " + object.getString(PropertyIDs.SI_NAME), "", files).getPath());
        }
        else
        {
            throw new IOException("Unknown destination " + progId + ".");
        }
        return delivered;
    }

    /**
     * File i goes to name i of the list; a name ending in '/' is a folder where the file keeps its
     * own name, as do the files beyond the list, in the folder of its last name.
     */
    private static File target(File root, List names, int i, File file)
    {
        String name = names.isEmpty() ? "/" : (String) names.get(Math.min(i, names.size() - 1));
        File path = new File(root, name);
        if (name.endsWith("/"))
        {
            return new File(path, file.getName());
        }
        return i < names.size() ? path : new File(path.getParentFile(), file.getName());
    }

    /**
     * Writes message-N.txt (from, to, subject, attachment names, a blank line and the body) into the
     * mail folder, and the attachments (the files when attachments are enabled) into message-N/.
     */
    private static File send(PropertyBag options, String subject, String body, List<File> files) throws Exception
    {
        File server = server(options, "CrystalEnterprise.Smtp");
        List to = new ArrayBagList(options, "SI_TO_ADDRESSES");
        if (to.isEmpty())
        {
            throw new IOException("The message has no recipient.");
        }
        SMTPOptions smtp = new SMTPOptions();
        smtp.initialize(options);
        IAttachments attachments = smtp.getAttachments();
        int n = 1;
        while (!new File(server, "message-" + n + ".txt").createNewFile())
        {
            n++;
        }
        File message = new File(server, "message-" + n + ".txt");
        File folder = new File(server, "message-" + n);
        List<String> names = new ArrayList<String>();
        for (int i = 0; smtp.isAttachmentsEnabled() && i < files.size(); i++)
        {
            String name = i < attachments.size() ? ((IAttachment) attachments.get(i)).getEmbedName() : files.get(i).getName();
            folder.mkdirs();
            Files.copy(files.get(i).toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            names.add(name);
        }
        String text = "From: " + options.getString("SI_SENDER_ADDRESS") + "\nTo: " + String.join(", ", to)
            + "\nSubject: " + or(options.getString("SI_SUBJECT"), subject) + "\nAttachments: " + String.join(", ", names)
            + "\n\n" + or(options.getString("SI_MESSAGE"), body) + "\n";
        Files.write(message.toPath(), text.getBytes("UTF-8"));
        return message;
    }

    /** The folder standing in for the destination's server; it must exist. */
    private static synchronized File server(PropertyBag options, String progId) throws IOException
    {
        String name = options.getString("SI_SERVER_NAME");
        if (name == null)
        {
            name = child(child(s_config, progId), "PropertyBag").getString("SI_SERVER_NAME");
        }
        if (name == null || !new File(name).isDirectory())
        {
            throw new IOException("The server " + name + " cannot be reached.");
        }
        return new File(name);
    }

    /** The SI_VALUE bag of the item named name of an array bag {SI_TOTAL, "1".."n": {SI_NAME, SI_VALUE}}. */
    private static PropertyBag child(PropertyBag array, String name)
    {
        for (int i = 1; i <= array.getInt(PropertyIDs.SI_TOTAL); i++)
        {
            PropertyBag item = array.getPropertyBag(Integer.toString(i));
            if (item != null && name.equals(item.getString(PropertyIDs.SI_NAME)))
            {
                return item.getPropertyBag(PropertyIDs.SI_VALUE);
            }
        }
        return new PropertyBag();
    }

    private static String or(String value, String otherwise)
    {
        return value == null ? otherwise : value;
    }

    private static PropertyBag options(PropertyBag destination)
    {
        PropertyBag options = destination.getPropertyBag(PropertyIDs.SI_DEST_SCHEDULEOPTIONS);
        return options == null ? new PropertyBag() : options;
    }

    /** A destination bag: item "1" of an array of destinations, or the bag itself. */
    private static PropertyBag first(PropertyBag destinations)
    {
        PropertyBag first = destinations.getPropertyBag("1");
        return first == null ? destinations : first;
    }

    private static PropertyBag obUrl(String text)
    {
        ObURLUnpacker unpacker = new ObURLUnpacker();
        unpacker.initialize(text);
        PropertyBag bag = new PropertyBag();
        bag.unpack(unpacker);
        return bag;
    }

    private static PropertyBag unpack(String text)
    {
        PropertyBag bag = new PropertyBag();
        if (text != null && !text.isEmpty())
        {
            WireOb3Unpacker unpacker = new WireOb3Unpacker();
            unpacker.initialize(text);
            bag.unpack(unpacker);
        }
        return bag;
    }
}
