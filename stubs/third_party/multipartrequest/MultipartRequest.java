/*
 * Stand-in for third_party.multipartrequest.MultipartRequest, the vendored multipart/form-data
 * parser of Jason Pell (http.utils.multipartrequest), which no package registry serves.
 * It keeps the members the project calls; the parsing is handed on to commons-fileupload.
 */
package third_party.multipartrequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.util.Streams;

public class MultipartRequest
{
	/** getFileParameter code of the saved File. */
	private static final int FILE = 4;

	private static class FileParameter
	{
		String rawFilename;
		String contentType;
		long size = -1;
		File file;
		byte[] contents;
	}

	/** The values of a parameter that is not there. */
	private static final FileParameter NONE = new FileParameter();

	private final Map<String, List<String>> parameters = new LinkedHashMap<>();
	private final Map<String, FileParameter> files = new LinkedHashMap<>();
	private final String encoding;

	/**
	 * Reads all parts. With a save directory the files are written there under temporary names,
	 * without one they are kept in memory. Files that would exceed maxReadBytes are left out.
	 */
	protected MultipartRequest(FileItemIterator items, String saveDirectory, int maxReadBytes, String encoding)
		throws IOException
	{
		this.encoding = encoding;
		File dir = null;
		if (saveDirectory != null)
		{
			dir = new File(saveDirectory);
			if (!dir.isDirectory() || !dir.canWrite())
				throw new IOException("Directory " + saveDirectory + " is invalid or cannot be written to");
		}
		long bytesRead = 0;
		try
		{
			while (items.hasNext())
			{
				FileItemStream item = items.next();
				if (item.isFormField())
				{
					parameters.computeIfAbsent(item.getFieldName(), k -> new ArrayList<>())
						.add(Streams.asString(item.openStream(), encoding));
					continue;
				}
				FileParameter fp = new FileParameter();
				files.put(item.getFieldName(), fp);
				if (item.getName() == null || item.getName().isEmpty())
					continue;   // no file chosen in this field
				fp.rawFilename = item.getName();
				fp.contentType = item.getContentType();
				File file = (dir != null) ? File.createTempFile("multipart", ".tmp", dir) : null;
				OutputStream out = (file != null) ? new FileOutputStream(file) : new ByteArrayOutputStream();
				long size = 0;
				boolean exceeded = false;
				try (InputStream in = item.openStream())
				{
					byte[] buf = new byte[8192];
					int n;
					while (!exceeded && (n = in.read(buf)) != -1)
					{
						size += n;
						exceeded = bytesRead + size > maxReadBytes;
						if (!exceeded)
							out.write(buf, 0, n);
					}
				}
				finally
				{
					out.close();
				}
				if (exceeded)
				{
					if (file != null)
						file.delete();
					continue;
				}
				bytesRead += size;
				fp.size = size;
				fp.file = file;
				if (file == null)
					fp.contents = ((ByteArrayOutputStream) out).toByteArray();
			}
		}
		catch (FileUploadException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	public String getURLParameter(String name)
	{
		List<String> values = parameters.get(name);
		return (values == null) ? null : values.get(0);
	}

	public Enumeration getParameterNames()
	{
		return Collections.enumeration(parameters.keySet());
	}

	public Enumeration<String> getFileParameterNames()
	{
		return Collections.enumeration(files.keySet());
	}

	private FileParameter fileParameter(String name)
	{
		return files.getOrDefault(name, NONE);
	}

	/**
	 * @param type 4: the saved File
	 * @return the value, or null if the parameter has no such value (e.g. the file was left out)
	 */
	public Object getFileParameter(String name, int type)
	{
		// Only type 4 gives a value in this stub; the library also answers its other type codes.
		return (type == FILE) ? fileParameter(name).file : null;
	}

	public String getRawFilename(String name)
	{
		return fileParameter(name).rawFilename;
	}

	/** The raw file name without the client's path (either separator). */
	public String getBaseFilename(String name)
	{
		String raw = getRawFilename(name);
		if (raw == null)
			return null;
		return raw.substring(Math.max(raw.lastIndexOf('/'), raw.lastIndexOf('\\')) + 1);
	}

	public String getContentType(String name)
	{
		return fileParameter(name).contentType;
	}

	/** Size of the kept file, -1 if there is none. */
	public long getFileSize(String name)
	{
		return fileParameter(name).size;
	}

	/** Contents of a file kept in memory, null if there is none. */
	public InputStream getFileContents(String name)
	{
		byte[] contents = fileParameter(name).contents;
		return (contents == null) ? null : new ByteArrayInputStream(contents);
	}

	public String getEncoding()
	{
		return encoding;
	}
}
