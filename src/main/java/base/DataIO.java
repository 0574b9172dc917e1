/*
 * Reads and writes a line-oriented text format of brace-delimited sections, attribute lines and
 * '#' comments, over one file opened at construction either for reading or for writing. Writers
 * call writeSectionBegin, then writeAttribute or writeComment, then writeSectionEnd, with a shared
 * indent counter that tracks nesting depth. Readers call readSection to find the next section
 * header, then readAttribute until it returns a '}' marker. A call in the wrong mode, or on a file
 * that failed to open, does not throw: it records a message for getErrorMessage and returns early,
 * with null for reads.
 */
package base;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DataIO
{
    private static final String sectionN = "DataIO";
    public final static String SECTION_BEGIN = "{";
    public final static String SECTION_END = "}";
    public final static String COMMENT = "#";

    /**
     * Current nesting depth, raised and lowered by 4 per section; writeIndent writes one space
     * fewer than this value.
     */
    private int indent = 0;
    private boolean read = false;
    private BufferedWriter bw = null;
    private BufferedReader br = null;
    private String  error = "";
	
    private void debug(final String msg)
    {
        ANlogger.debug(sectionN + ": " + msg);
    }

    /**
     * Create a new object for reading or writing
     * @param filename 
     * Name of the file
     * @param read 
     * true=Open for reading
     * false=create a new file for writing
     */
    public DataIO(final String filename, final boolean read)
    {
        this.read = read;
        try {
            if (this.read)
                br = new BufferedReader(new FileReader(filename));
            else
                bw = new BufferedWriter(new FileWriter(filename));
        } 
        catch (IOException e) {
        	// The exception is not rethrown, so the object exists with a null reader or writer;
        	// callers check opened() or getErrorMessage.
        	emitError(e.toString());
        }
    }
    
    protected void emitError(final String msg) {
    	error = "DataIO." + msg;
    }
    
    protected void clearError() {
    	error = "";
    }
    
    public String getErrorMessage() {
    	return (error);
    }

    /**
     * Returns "true" if the file has been successfully opened.
     */
    public boolean opened()
    {
        if (read)
            return(br != null);
        else
            return(bw != null);
    }

    // Writes an indent of the calculated indent spaces
    // Needs the indent property
    private void writeIndent()
        throws IOException
    {
        // Example: indent 0 writes nothing, indent 4 (inside one section) writes 3 spaces, and
        // indent 8 writes 7.
        for (int i = 0; i < indent - 1; i++)
            bw.write(" ");
    }

    public void setIndent(final int indent) { this.indent = indent; }


    // Writes the given section begin line and increases the indent
    public void writeSectionBegin(final String sectionBegin)
    	throws IOException
    {
    	if (bw == null) {
        	emitError("writeSectionBegin: file not opened for writing");
    		return;
    	}
    	writeIndent();
    	bw.write(sectionBegin); bw.newLine();
    	// Raised only after the header is written, so the header stays at the outer depth and the
    	// lines inside it are indented further.
    	indent += 4;
    }

    public void writeComment(final String comment)
    	throws IOException
    {
    	if (bw == null) {
        	emitError("writeComment: file not opened for writing");
    		return;
    	}
    	// Comment lines get no indent, so '#' lands in the first column, which is the only place
    	// readAttribute looks for it.
    	bw.write(COMMENT + comment); bw.newLine();
    }

    public void writeAttribute(final Attribute attribute)
    	throws IOException
    {
    	if (bw == null) {
        	emitError("writeAttribute: file not opened for writing");
    		return;
    	}
    	writeIndent();
    	bw.write(attribute.encode());
    	bw.newLine();
    }

    public void writeSectionEnd()
    	throws IOException
    {
    	if (bw == null) {
        	emitError("writeSectionEnd: file not opened for writing");
    		return;
    	}
        // Lowered before writing so the closing brace lines up with its matching section header.
        indent -= 4;
        writeIndent();
    	bw.write(SECTION_END);
    	bw.newLine();
    }

    public void writeLn() throws IOException {
    	if (bw == null) {
        	emitError("writeSectionEnd: file not opened for writing");
    		return;
    	}
    	bw.newLine();
    }
    
    public Attribute readSection()
        throws IOException
    {
    	if (br == null) {
        	emitError("readSection: file not opened for reading");
    		return(null);
    	}

    	String line = br.readLine();
    	if (line != null) line = line.trim(); // No blanks in front
    	// Skips blank lines and any line that neither starts with '#' nor contains '{', so
    	// attribute lines outside a header are passed over.
    	while(line!=null && (
    		line.length() == 0 || (
                line.charAt(0) != '#' && line.lastIndexOf("{") < 0)
            )
        ) {
            line = br.readLine();
        	if (line != null) line = line.trim(); // No blanks in front
    	}

        // After the loop a non-null line is never empty, so this only detects end of file.
        if (line == null || line.length() == 0) // Used as [end of file] detector
            return(null);

        if (line.charAt(0) == '#') 
            return(new Attribute("#", line.substring(1)));

        // Example: "Colors = {" splits into "Colors " and " {", giving a section named "Colors"; a
        // header without '=' keeps its whole trimmed line, brace included, as the name.
        String[] splittedLine = line.split("=");
		return(new Attribute("{", splittedLine[0].trim()));
    }
    
    public Attribute readAttribute()
        throws IOException
    {
    	if (br == null) {
        	emitError("readAttribute: file not opened for reading");
    		return(null);
    	}

    	String line = br.readLine();
        if (line == null) return(null); // Used as [end of file] detector
    	if (line.length() == 0) { // This is a blank line
            return(new Attribute("", ""));
    	}
    	
    	// The line is not trimmed here, so only a '#' in the first column marks a comment; an
    	// indented one goes to Attribute decoding.
    	if (line.charAt(0) == '#')
    		return(new Attribute("#", line.substring(1)));

    	// The brace is matched after trimming because writeSectionEnd writes it indented.
    	if (line.trim().equalsIgnoreCase("}"))
    		return(new Attribute("}", ""));

    	// An empty attribute() result counts as a decode failure and yields null, which callers
    	// can tell from end of file only through getErrorMessage.
    	Attribute attr = new Attribute(line);
    	if (attr.attribute().equals("")) {
        	emitError("readAttribute: Attribute decode error");
    		return(null);
    	}
        return(attr);
    }

    public void close()
    {
    	try {
	        // Closes only the handle matching the mode and nulls it, so a second close returns
	        // early and opened() then reports false.
	        if (read) {
	        	if (br == null) return;
	            br.close(); br = null;
	        } else {
	        	if (bw == null) return;
	        	bw.close(); bw = null;
	        }
    	}
    	catch (IOException e) {
        	emitError("close: failed");
    	}
    } // close()
    
} // class DataIO
