/*
 * Container for AllLinkData, a bean of four strings: app name, package name, icon and description.
 * It also keeps two process-wide static lists of such beans, front_link_data and Exit_link_data.
 * The static getters return the live lists, so a change made through one reference is seen by
 * every caller. The static setters swap in a whole new list instead of copying entries.
 */
package photo.editor.makemeoldfacechanger.video.maker.model;

import java.util.ArrayList;

public class MakerItem {
    public static class AllLinkData {
        /**
         * Instance fields start as empty strings, so the getters return "" rather than null until
         * a setter assigns something else.
         */
        String AppName = "";
        String PkgName = "";
        String AppIcon = "";
        String AppDescrption = "";
        public static ArrayList<AllLinkData> front_link_data = new ArrayList<AllLinkData>();
        public static ArrayList<AllLinkData> Exit_link_data = new ArrayList<AllLinkData>();

        public String getAppDescreption() {
            return AppDescrption;
        }

        public static ArrayList<AllLinkData> getLinkData() {
            return front_link_data;
        }

        public static ArrayList<AllLinkData> getAllLinkData() {
            return Exit_link_data;
        }
        public String getAppIcon() {
            return AppIcon;
        }

        public String getAppName() {
            return AppName;
        }

        public String getPkgName() {
            return PkgName;
        }
        public void setAppDescreption(String appDescreption) {
            AppDescrption = appDescreption;
        }
        /**
         * The parameter shadows the static field, so the class name is needed to assign the field.
         */
        public static void setLinkData(
                ArrayList<AllLinkData> front_link_data) {
            AllLinkData.front_link_data = front_link_data;
        }
        public static void setAllLinkData(
                ArrayList<AllLinkData> exit_link_data) {
            Exit_link_data = exit_link_data;
        }
        public void setAppIcon(String appIcon) {
            AppIcon = appIcon;
        }
        public void setAppName(String appName) {
            AppName = appName;
        }
        public void setPkgName(String pkgName) {
            PkgName = pkgName;
        }
    }
}
