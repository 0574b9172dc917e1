/*
 * Keeps a per-instance history of redirect targets for servlet responses: redirect sends the
 * browser to a destination and pushes it on a stack, and backward drops the current entry and
 * redirects to the one below it. The first URL entered is kept apart from the stack and is the
 * fallback whenever the stack is too short to go back.
 */
package base;

import java.io.IOException;
import java.util.Stack;

import javax.servlet.http.HttpServletResponse;

/**
 * Stack of visited URLs for redirects and backward navigation...<br><br>
 */
public class ANurl  {
    //======================================> members

    private static final String sectionN = "ANurl";

    private Stack stack = new Stack();
    private String first="";


    //======================================> methods

    public ANurl() {
    }
    public ANurl(String baseUrl) {
        first=baseUrl;
        stack.push(baseUrl);
    }

     private static void  debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

     /**
      * Skips a push when the URL equals the current top, so repeated redirects to the same page
      * need only one backward step.
      */
     private void enter(String url) {
        if(stack.empty()) stack.push(url);
        else
        {
            String peek = (String)stack.peek();
            if(peek!=null && peek.equals(url)==false) stack.push(url);
        }
        
        if(first.equals("")) first=url;
        debug( "enter: "+url);
    }

     /**
      * For example, with a stack of a, b, c (c on top), c is popped and b is returned; with a, b,
      * b is popped, one entry remains, and first is returned instead.
      */
     private String get() {
       String url="";
       
        if(stack.empty()==false&&stack.size()>1)
        {
           url = (String)stack.pop();
            
           if(stack.empty()==false&&stack.size()>1) url = (String)stack.peek();
           else                                     url = first;

        } else url=first;

        debug( "get: "+url);
        return url;
    }
    

    /**
     * The pushed entry is dest alone, without baseURL, so backward needs the same baseURL to
     * rebuild the full address; sendRedirect runs before the push, so a throwing redirect records
     * nothing.
     */
    private void redirectStacked(String baseURL, 
                                  String dest,  
                                  HttpServletResponse response,
                                  boolean stackIt) 
    throws IOException
    {
        String url="";
        if(baseURL.equals("")) url=dest;
        else url=baseURL+"/"+dest;

       
        response.encodeRedirectURL( url );
        response.sendRedirect(url);

        if(stackIt) enter(dest);
    }

    public void redirect(String baseURL, 
                          String dest,  
                          HttpServletResponse response) 
    throws IOException
    {
        redirectStacked(baseURL,dest,response,true); 
    }

    public boolean backward(String baseURL, HttpServletResponse response)
    {
        // get has already popped before the redirect, so a redirect that fails here still drops
        // that entry from the history.
        String url=get();
        try     
        {
            redirectStacked(baseURL,url,response,false);
            return true;
        }
        catch(Exception e) {
        return false;
        }
    }

    public String getBackwardURL() {
    return stack.empty() ? first : (String)stack.peek();
    }

    public void clear() {
        stack.clear();
        debug( "clear: Stack cleared!");
        first="";
    }
}
