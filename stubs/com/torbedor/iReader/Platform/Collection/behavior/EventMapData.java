/* Stand-in for the host app's statistics event. */
package com.torbedor.iReader.Platform.Collection.behavior;

public class EventMapData {
    public String page_type;
    public String page_name;
    public String cli_res_type;
    public String cli_res_name;
    public String cli_res_id;
}
