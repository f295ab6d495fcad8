/*
 * Public static strings holding pieces of a web address and a script file name. Because they are
 * not final, any code can change them.
 */
package photo.editor.makemeoldfacechanger.video.maker.model;

public class Utils  {

    public static String A_www = "http://www";
    public static String D_name = "sampledeveloper"; // Domain name
    public static String A_name = "PhotoEditor%26VideoMakerZone"; // App folder name

    public static String A_exit = "VideoMakerExit"; // Table
    public static String Exit_php = "videomakerexit.php";

}
