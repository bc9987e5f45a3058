/*
 * Holds one stop on a bus route: its id, name, coordinates and serial position. There are no
 * serialization annotations, so a name-based mapper such as Gson would match JSON keys to these
 * exact field names, including capitals and spelling.
 */
package in.ixvorio.schoolapp.model;

public class ObjRouteAllBustStop {
    private String $id;
    private String BusStopId;
    private String BusStopName;
    /**
     * Latitute and Longitude are text, so map code must parse them itself and handle null or
     * malformed values.
     */
    private String Latitute;
    private String Longitude;
    /**
     * As a string, this value sorts as text, so "10" comes before "2" unless it is parsed to a
     * number first.
     */
    private String StopSerialNo;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getBusStopId() {
        return BusStopId;
    }

    public void setBusStopId(String busStopId) {
        BusStopId = busStopId;
    }

    public String getBusStopName() {
        return BusStopName;
    }

    public void setBusStopName(String busStopName) {
        BusStopName = busStopName;
    }

    public String getLatitute() {
        return Latitute;
    }

    public void setLatitute(String latitute) {
        Latitute = latitute;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getStopSerialNo() {
        return StopSerialNo;
    }

    public void setStopSerialNo(String stopSerialNo) {
        StopSerialNo = stopSerialNo;
    }
}
