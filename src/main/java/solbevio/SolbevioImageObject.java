/*
 * Holds the descriptive data of one image: pixel and centimetre size, lines per centimetre,
 * channel count and colour names, a CMYK approximation, trim boxes, profile, paper and
 * rendering-intent names, a timestamp, an annotation string and a status with its allowed set.
 * Most getters return text, turning numbers into strings and arrays into JSON-style lists, so the
 * results can be written straight into output. copy and assign move every property between objects
 * but hand over the array and BITSET references themselves, so both objects then share them. A
 * static counter gives each instance an id, which appears only in toString and the debug output.
 */
package solbevio;

import base.ANlogger;
import base.BITSET;

/*===============================================================================================
   SolbevioImageObject
 ===============================================================================================*/
public class SolbevioImageObject {
   
   /**
    * Prefix put before every debug message of this class.
    */
   private final static String sectionN="SolbevioImageObject";

   private static void debug(String msg) {
       ANlogger.debug(sectionN+": "+msg);
   }   

   /**
    * Shared by all instances: each constructor takes its current value as the new id and then
    * increments it, so ids run 0, 1, 2 in construction order.
    */
   private static int count=0;
   /**
    * Stays -1 only until a constructor assigns it; assign never touches it, so an object keeps its
    * id when it takes over another's properties.
    */
   private int myid = -1;
   
   // --- Eigenschaften ---
   private int       imageWidthPixel         =   0;
   private int       imageHeightPixel        =   0;
   private double    imageWidthCM            = 0.0;
   private double    imageHeightCM           = 0.0;
   private double    imageLinesPerCMX        = 0.0;
   private double    imageLinesPerCMY        = 0.0;
   private int       imageChannels           =   0;
   private String[]  imageColorNames         = null;
   private double[]  imageCMYKApprox         = null;
   private float[]   imageTrimBox            = null;
   private String    imagePrintProfileName   = null;
   private String    imagePaperName          = null;
   private String    imageDisplayProfileName = null;
   private String    imageRenderingIntent    = null;
   private int       imageTimestamp          =   0;
   /**
    * Starts as the text of an empty JSON array, so an object that never receives annotations
    * reports "[]".
    */
   private String    annotations             = "[]";
   
   /**
    * Each object starts with its own empty set, but copy, assign and setAllowedStati replace it
    * with a reference held elsewhere.
    */
   private BITSET allowedStati = new BITSET();
   /**
    * -1 until setImageStatus or copy/assign provides a value.
    */
   private int    imageStatus  = -1;
   
   private String    imageFileName           = "";
   private String    imgSrcName              = "";
   /**
    * A null suffix here is reported as ".jpg" by its getter.
    */
   private String    suffixhighres           = null;
   private String    suffixlowres            = null;
   
   //--------------------------------------------------------------------------
   public SolbevioImageObject() {
     // Only the id is set; every property keeps its declared default.
     myid = count;
     ++count;
   }

   /**Konstruktor- mit Parametern
    */
   public SolbevioImageObject(
      String imageFileName,
      String imgSrcName,
      int    imageWidthPixel,
      int    imageHeightPixel,
      double imageWidthCM,
      double imageHeightCM,
      double imageLinesPerCMX,
      double imageLinesPerCMY,
      int    imageChannels,
      String imageColorNames[],
      double imageCMYKApprox[],
      float  imageTrimBox[],
      String imagePrintProfileName,
      String imageDisplayProfileName,
      String imageRenderingIntent,
      int    imageTimestamp
   ) {
     myid = count;
     ++count;
     debug("SolbevioImageObject, generating object "+myid+"...");
     this.imageFileName = imageFileName;
     this.imgSrcName = imgSrcName;
     this.imageWidthPixel = imageWidthPixel;
     this.imageHeightPixel = imageHeightPixel;
     this.imageWidthCM = imageWidthCM;
     this.imageHeightCM = imageHeightCM;
     this.imageLinesPerCMX = imageLinesPerCMX;
     this.imageLinesPerCMY = imageLinesPerCMY;
     this.imageChannels = imageChannels;
     // The three arrays are stored as given, so later changes to the caller's arrays show up in
     // the getters.
     this.imageColorNames = imageColorNames;
     this.imageCMYKApprox = imageCMYKApprox;
     this.imageTrimBox = imageTrimBox;
     this.imagePrintProfileName = imagePrintProfileName;
     this.imageDisplayProfileName = imageDisplayProfileName;
     this.imageRenderingIntent = imageRenderingIntent;
     this.imageTimestamp = imageTimestamp;
     // The paper name has no constructor parameter and starts empty; its getter reports it as "".
     this.imagePaperName = null;
   }

   /**public SolbevioImageObject copy()
    dient zum Erzeugen eines identischen SIO-Objekts 
   */
   public SolbevioImageObject copy() {
   	// Goes through the full constructor, so the copy receives a fresh id and a debug line, then
   	// sets the six fields the constructor lacks. The copy is shallow: colour names, CMYK values,
   	// trim box and allowedStati are the same objects in both.
   	SolbevioImageObject sio = new SolbevioImageObject(
        imageFileName,
        imgSrcName,
        imageWidthPixel,
        imageHeightPixel,
        imageWidthCM,
        imageHeightCM,
        imageLinesPerCMX,
        imageLinesPerCMY,
        imageChannels,
        imageColorNames,
        imageCMYKApprox,
        imageTrimBox,
        imagePrintProfileName,
        imageDisplayProfileName,
        imageRenderingIntent,
        imageTimestamp
      );
      sio.annotations=annotations;
      sio.allowedStati=allowedStati;
      sio.imageStatus=imageStatus;
      sio.imagePaperName=imagePaperName;
      sio.suffixhighres=suffixhighres;
      sio.suffixlowres=suffixlowres;
      return sio;
   }

   /**teilt eigenschaften von <src> eigenen Eigenschaften mit
   */
   public void assign(SolbevioImageObject src) {
   	// Overwrites every property with the source's values, sharing its arrays and BITSET, while
   	// myid stays unchanged.
   	imageFileName=src.imageFileName;
   	imgSrcName=src.imgSrcName;
      imageWidthPixel=src.imageWidthPixel;
      imageHeightPixel=src.imageHeightPixel;
      imageWidthCM=src.imageWidthCM;
      imageHeightCM=src.imageHeightCM;
      imageLinesPerCMX=src.imageLinesPerCMX;
      imageLinesPerCMY=src.imageLinesPerCMY;
      imageChannels=src.imageChannels;
      imageColorNames=src.imageColorNames;
      imageCMYKApprox=src.imageCMYKApprox;
      imageTrimBox=src.imageTrimBox;
      imagePrintProfileName=src.imagePrintProfileName;
      imageDisplayProfileName=src.imageDisplayProfileName;
      imageRenderingIntent=src.imageRenderingIntent;
      imageTimestamp=src.imageTimestamp;
      annotations=src.annotations;
      allowedStati=src.allowedStati;
      imageStatus=src.imageStatus;
      imagePaperName=src.imagePaperName;
      suffixhighres=src.suffixhighres;
      suffixlowres=src.suffixlowres;
   }

   //----------------------------------------------------------------------------------------------
   // ---  get  / set methoden  ---

   /**public void setImageFilename(String imageFilename)<br>
    sets the System-Name of Image e.g. migxxx.jpg
   */
   public void setImageFilename(String imageFilename) {
   	this.imageFileName = imageFilename;
   }
   public String getImageFilename() { return imageFileName; }

   /**
    * Stores the source name that the suffix getters describe as the base to which a suffix is
    * appended.
    */
   public void setImgSrcName(String imageFilename) {
   	this.imgSrcName = imageFilename;
   }
   public String getImgSrcName() {
   	return imgSrcName;
   }

   
   /**public void setSuffixLowres(String lowRes)<br>
    sets the suffix to the lowres-imageFile (the Thumbnail)
    @see #getSuffixLowres
   */
   public void setSuffixLowres(String suffix) {
   	suffixlowres=suffix;
   }

   /**public String getSuffixLowres()<br>
    returns the suffix to the lowres-imageFile (the Thumbnail)<br>
    this suffix is appended to the imgSrcName
    @see #setSuffixLowres
   */
   public String getSuffixLowres() { 
   	// A null or empty suffix falls back to ".jpg", so setting "" restores the default.
   	if (suffixlowres!=null && suffixlowres.length()>0) return suffixlowres;
   	return ".jpg";
   }

   
   /**public void setSuffixHighres(String suffix)<br>
    sets the suffix to the highres-imageFile (the real jpgFile)
    @see #getSuffixHighres
   */
   public void setSuffixHighres(String suffix) {
      suffixhighres = suffix;
   }

   /**public String getSuffixHighres()<br>
    returns the suffix to the highres-imageFile (the jpgFile)<br>
    this suffix is appended to the imgSrcName
    @see #setSuffixHighres
   */
   public String getSuffixHighres() {
   	if (suffixhighres!=null && suffixhighres.length()>0) return suffixhighres;
   	return ".jpg";
   }
   
   public void setImageWidthPixel(int imageWidthPixel) {
      this.imageWidthPixel = imageWidthPixel;
   }
   public String getImageWidthPixel() {
      // Pixel sizes are returned as decimal text, e.g. 2480 becomes "2480".
      return new Integer(imageWidthPixel).toString();
   }

   public void setImageHeightPixel(int imageHeightPixel) {
      this.imageHeightPixel = imageHeightPixel;
   }
   public String getImageHeightPixel() {
      return new Integer(imageHeightPixel).toString();
   }

   public void setImageWidthCM(double imageWidthCM) {
      this.imageWidthCM = imageWidthCM;
   }
   public String getImageWidthCM() {
      // The double is narrowed to float before printing, so e.g. 21.0 gives "21.0" and digits
      // beyond float precision are dropped.
      return new Float(imageWidthCM).toString();
   }

   public void setImageHeightCM(double imageHeightCM) {
      this.imageHeightCM = imageHeightCM;
   }
   public String getImageHeightCM() {
      return new Float(imageHeightCM).toString();
   }

   public String getImageWidthMM() {
      // Centimetres times ten, computed in double and then printed as float: 21.0 cm gives
      // "210.0".
      return (new Float(10*imageWidthCM)).toString();
   }
   public String getImageHeightMM() {
      return (new Float(10*imageHeightCM)).toString();
   }

   public void setImageLinesPerCMX(double lpiX) {
   	imageLinesPerCMX=lpiX;
   }
   public String getImageLinesPerCMX() {
   	return new Float(imageLinesPerCMX).toString();
   }

   public void setImageLinesPerCMY(double lpiY) {
   	imageLinesPerCMY=lpiY;
   }
   public String getImageLinesPerCMY() {
   	return new Float(imageLinesPerCMY).toString();
   }

   public void setImageChannels(int channels) {
   	imageChannels=channels;
   }
   public String getImageNumberOfColors() {
      // Reports the channel count, the same value that bounds getImageColors.
      return new Integer(imageChannels).toString();
   }

   public void setImageColorNames(String[] colorNames) {
   	imageColorNames = colorNames;
   }
   /**
    * Quotes the first imageChannels names into a list; with two channels and names Cyan and
    * Magenta the result is ["Cyan","Magenta"]. The names array must hold at least imageChannels
    * entries, while a null array gives "[]".
    */
   public String getImageColors() {
   	String result = "[";
      if (imageColorNames!=null) {
         for (int i=0; i<imageChannels; i++) {
            if (i>0) result+=",";
            result+='"'+imageColorNames[i]+'"';
         }
      }
      result+="]";
      return result;
   }

   public void setImageCMYKApprox(double[] cmykApprox) {
   	imageCMYKApprox = cmykApprox;
   }
   public String getImageCMYKApprox() {
   	String result = "[";
      if (imageCMYKApprox!=null) {
         // Unlike getImageColors, every array entry is printed, independent of imageChannels,
         // using Java's double formatting.
         for (int i=0; i<imageCMYKApprox.length; i++) {
            if (i>0) result+=",";
            result+=imageCMYKApprox[i];
         }
      }
      result+="]";
      return result;
   }

   public void setImageTrimBox(float[] trimBox) {
      this.imageTrimBox = trimBox;
   }
   public String getImageTrimBox() {
      // A missing trim box is written as the literal null rather than an empty list.
      if (imageTrimBox==null) return "null";
      String result = "[ ";
      // The flat array holds one box per group of four values x1, y1, x2, y2; integer division
      // drops any trailing values that do not fill a group.
      for (int box=0; box<imageTrimBox.length/4; box++) {
         if (box>0) result+=", ";

         int index=box*4;
         float x1 = imageTrimBox[ index++ ];
         float y1 = imageTrimBox[ index++ ];
         float x2 = imageTrimBox[ index++ ];
         float y2 = imageTrimBox[ index ];
         float x  = x1;
         float y  = y1;
         float w  = x2-x1;
         float h  = y2-y1;
         // flip y: top edge measured from the other side
         y = 1-(y+h);
         // Example: the box 0.25, 0.125, 0.75, 0.5 gives w 0.5, h 0.375 and flipped y
         // 1-(0.125+0.375) = 0.5, producing { "x":0.25,"y":0.5,"w":0.5,"h":0.375 }.
         result+="{ \"x\":"+x+",\"y\":"+y+",\"w\":"+w+",\"h\":"+h+" }";
      }
      result += " ]";
      return result;
   }

   public void setImageTimestamp(int timestamp) {
   	imageTimestamp=timestamp;
   }
   /**
    * Returned as an int, unlike the other numeric getters, which return text.
    */
   public int getImageTimestamp() {
   	return imageTimestamp;
   }

   public void setImagePrintProfileName(String profileName) {
      this.imagePrintProfileName = profileName;
   }
   public String getImagePrintProfileName() {
      // This and the next three name getters map null to "", so callers never receive null from
      // them.
      if (imagePrintProfileName==null) return "";
      else return imagePrintProfileName;
   }
   
   public void setImagePaperName(String paperName) {
      this.imagePaperName = paperName;
   }
   public String getImagePaperName() {
      if (imagePaperName==null) return "";
      else return imagePaperName;
   }
   
   public void setImageDisplayProfileName(String profileName) {
      this.imageDisplayProfileName = profileName;
   }
   public String getImageDisplayProfileName() {
      if (imageDisplayProfileName==null) return "";
      else return imageDisplayProfileName;
   }
   
   public void setImageRenderingIntent(String renderingIntent) {
      this.imageRenderingIntent = renderingIntent;
   }
   public String getImageRenderingIntent() {
      if (imageRenderingIntent==null) return "";
      else return imageRenderingIntent;
   }


   public void setAnnotations(String annotations) {
      this.annotations = annotations;
   }
   public String getAnnotations() {
   	// Returned unchanged, without the null guard the name getters have.
   	return annotations;
   }


   public void setAllowedStati(BITSET allowedStati) {
   	this.allowedStati = allowedStati;
   }
   public BITSET getAllowedStati() {
   	// Returns the stored set itself, so changes by the caller affect this object and any object
   	// sharing the set.
   	return allowedStati;
   }

   public void setImageStatus(int imageStatus) {
   	this.imageStatus = imageStatus;
   }
   public int getImageStatus() {
   	return imageStatus;
   }
   
   
   //----------------------------------------------------------------------------------------------
   
   public String toString() {
      // Shows only id, source name and timestamp.
      return "[sio id="+myid+"]: "+
             "name="+imgSrcName+
             ", imageTimestamp="+imageTimestamp;
   }
}
