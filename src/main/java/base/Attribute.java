/*
 * Holds one name/value pair, stored as text whatever its source type, with a type tag that decides
 * how encode writes it back as a "name = value;" line. The typed getters convert the stored text
 * on every call, and the one-string constructor parses such a line.
 */
package base;

/**
 * Represents an Attribute...
 */
public class Attribute {
    //======================================> members

    private static final int    INT_TYPE  = 0;
    private static final int    STR_TYPE  = 1;
    private static final int    BOOL_TYPE = 2;
    private String attribute;
    private String value;
    private int type;

    //======================================> methods

    public Attribute(String name, String val) {
        this.attribute=name;
        this.value=val;
        this.type = STR_TYPE;
    }   
    
    public Attribute(String name, int val) {
        this.attribute=name;
        this.value=val+"";
        this.type = INT_TYPE;
    }   
    
    public Attribute(String name, boolean val) {
        this.attribute=name;
        if (val) this.value="true";
        else     this.value="false";
        this.type = BOOL_TYPE;
    }   

    /***
     * @param: full describing string line
     */
    public Attribute(String attributeAndValue) {
        String name = "";
        String val  = "";
        
        // split into name and value, value without trailing ';'
        String[] splittedLine = attributeAndValue.trim().split("=", 2);
        name = splittedLine[0];
        if (splittedLine.length > 1 && splittedLine[1].length() > 0) {
            String s = splittedLine[1].trim();
            if (s.length() > 0) {
                // Cuts at the last ';', so "x;y;" keeps "x;y".
                if (s.lastIndexOf(";") >=0) val = s.substring(0,s.lastIndexOf(";"));
                else       val = s;
            }
        }

        this.attribute = name.trim();
        this.value     = val.trim();
        this.type      = STR_TYPE;
    }

    /**
     * Drops one leading quote and everything from the last quote on, so "\"red\"" gives red; a
     * string with no quote is returned unchanged.
     */
    private String handleString(String s) {
        int startinx = 0;
        if (s.length() > 0) {
            if (s.charAt(0) == '"') startinx = 1;
            if (s.lastIndexOf("\"") >=0) return s.substring(startinx,s.lastIndexOf("\""));
            else                         return s.substring(startinx);
        }
        else return s;
    }
    
    //-------> Methods
    
    public boolean isEmpty() {
        return this.attribute.equals("");
    }
    
    public String attribute() {
        return this.attribute;
    }
    
    public String value() {
        return this.value;
    }

    public boolean equalAttribute(Attribute to) {
        return this.attribute().equals(to.attribute());
    }
    
    /**
     * Unlike equalAttribute, this comparison ignores case.
     */
    public boolean is(String s) {
        return this.attribute.equalsIgnoreCase(s);
    }
    
    public String getValueAsStr() {
        return handleString(this.value);
    }
    
    public int getValueAsInt() {
        // Throws NumberFormatException when the stored text is not a plain integer.
        return Integer.parseInt(this.value);
    }
    
    public boolean getValueAsBool() {
        // Any text other than "true", in any case, reads as false.
        return this.value.equalsIgnoreCase("true");
    }
    
    /**
     * encode to attribute line string
     */
    public String encode() {
        if (this.attribute.equals("")) return "";
        else {
            // String values are wrapped in quotes, e.g. ("name","x") gives name = "x"; while int
            // and boolean values are written bare, e.g. size = 3;.
            if (this.type == STR_TYPE) 
                return this.attribute + " = " + '"' + this.value + '"' + ";";
            else                       
                return this.attribute + " = " + this.value + ";" ;
        }
    }
    
    public String toString() {
        return "Attribute " + this.attribute + "=" + this.value;
    }
}
