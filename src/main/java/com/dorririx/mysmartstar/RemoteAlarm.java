/*
 * Fetches and updates alarm settings on the controller over HTTP as JSON. Each request is built
 * from an alarm object, such as a water level, temperature, pH, ORP, error or power probe alarm,
 * whose fields are either blanked to "" or set to null before toJSON() turns them into the request
 * body. Getters send two GET operations in one array: the alarm's own settings, and the probe and
 * device lists. They then parse the reply into an SsaBaseAlarmSetting subclass that groups probes
 * under their owning devices. Submit methods send one OP_SET request, scaling the user's numbers
 * into the integers the controller stores.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class for all the alarm related functions.
 * Use Java code to generate a JSONObject for the http request.
 * Then send the request to the Controller.
 */
public class RemoteAlarm
{
    public static final String ALARM_ITEM_INFO = "alarm_item_info";

    /**
     * Builds one GET request array covering every alarm kind shown in the alarm list: four alarm
     * types in a loop, then the error and power alarms. Each template has its name, admin and
     * state set to "" and all_field set to false before it is serialized. Returns null if building
     * any element throws, which makes refreshAlarmsList skip the request.
     */
    private static JSONArray genAlarmListJsonArray()
    {
        JSONArray jsonArray_req = null;

        try
        {
            jsonArray_req = new JSONArray();
            // These four are handled alike in the loop below. ErrorAlarm needs a constructor
            // argument and an extra watermask reset, so it is built separately; PowerProbeAlarm is
            // also added on its own.
            List< Alarm > listAlarms = new ArrayList< Alarm >();
            listAlarms.add( new WaterLevelAlarm() );
            listAlarms.add( new TempProbeAlarm() );
            listAlarms.add( new PHProbeAlarm() );
            listAlarms.add( new ORPProbeAlarm() );

            for ( Alarm alarm : listAlarms )
            {
                alarm.name = "";
                alarm.admin = "";
                alarm.state = "";
                alarm.all_field = false;
                jsonArray_req.put( alarm.toJSON() );
            }

            // The argument 0 here differs from the 16 used by the error-alarm detail getter and
            // submitter. Setting watermask to null keeps the mask list out of this summary
            // request.
            ErrorAlarm errorAlarm = new ErrorAlarm( 0 );
            errorAlarm.watermask = null;
            errorAlarm.name = "";
            errorAlarm.admin = "";
            errorAlarm.state = "";
            errorAlarm.all_field = false;
            jsonArray_req.put( errorAlarm.toJSON() );

            PowerProbeAlarm powerProbeAlarm = new PowerProbeAlarm();
            powerProbeAlarm.name = "";
            powerProbeAlarm.admin = "";
            powerProbeAlarm.state = "";
            powerProbeAlarm.all_field = false;
            jsonArray_req.put( powerProbeAlarm.toJSON() );
        }
        catch ( Exception e )
        {
            // Null tells refreshAlarmsList not to post at all, so it returns an empty list.
            e.printStackTrace();
            jsonArray_req = null;
        }

        return jsonArray_req;
    }

    /**
     * Returns one SsaAlarmItem per element of the reply's "op_param" array, in reply order. Each
     * item pairs the raw JSON for that alarm kind with its display resources. The list is read
     * right after httpPost returns, so this relies on the resolver having filled it by then. On a
     * failed request or a reply that cannot be parsed, the list is empty or holds only the items
     * parsed before the failure.
     */
    public static List< SsaAlarmItem > refreshAlarmsList()
    {
        // The temperature unit is loaded first because SsaTempAlarmSetting reads
        // RemoteCtrl.gSystemTemp.admin without a null check.
        if ( null == RemoteCtrl.gSystemTemp )
        {
            RemoteCtrl.getSystemTempUnit();
        }

        final List< SsaAlarmItem > listItem = new ArrayList< SsaAlarmItem >();
        JSONArray jsonArray_req = genAlarmListJsonArray();
        if ( null != jsonArray_req )
        {
            RemoteCtrl.httpPost( jsonArray_req, RemoteCtrl.OP_GET,
                    true, new HttpResponseTextResolver()
                    {
                        @Override
                        public boolean parseText( String responseText )
                        {
                            boolean bRet = true;
                            try
                            {
                                JSONObject json_res = new JSONObject(
                                        responseText );
                                JSONArray jsonArray_alarm_list = json_res
                                        .getJSONArray( "op_param" );

                                // An element of op_param may be either a JSON array of alarm
                                // objects or a single object. Both forms are normalised to an
                                // array, so every SsaAlarmItem.jsonArray is read the same way.
                                for ( int i = 0; i < jsonArray_alarm_list.length(); ++i )
                                {
                                    JSONArray temp = jsonArray_alarm_list
                                            .optJSONArray( i );
                                    if ( null == temp )
                                    {
                                        // A lone object is wrapped into a one-element array. For
                                        // example, {"obj_id":X,...} becomes [{"obj_id":X,...}].
                                        temp = new JSONArray();
                                        JSONObject jobj = jsonArray_alarm_list
                                                .getJSONObject( i );
                                        temp.put( jobj );
                                    }

                                    // The first element's obj_id picks the alarm kind. An empty
                                    // array or a missing obj_id throws here, which ends parsing
                                    // and makes the resolver return false.
                                    int obj_id = temp.getJSONObject( 0 ).getInt(
                                            "obj_id" );

                                    SsaAlarmItem alarmItem = new SsaAlarmItem();
                                    alarmItem.jsonArray = temp;
                                    // An obj_id that is not among the six keys in SsaAlarmItem.map
                                    // leaves res null. The item is still added, so consumers must
                                    // handle a null res.
                                    alarmItem.res = SsaAlarmItem.map.get( obj_id );

                                    listItem.add( alarmItem );
                                }
                            }
                            catch ( Exception e )
                            {
                                e.printStackTrace();
                                bRet = false;
                            }
                            return bRet;
                        }
                    } );
        }

        return listItem;
    }

    /**
     * Posts a GET request and builds one cls instance per object in the reply's "op_param" array.
     * Each element must be a JSON object; an array element throws and stops the loop. The objects
     * already added remain in the returned list.
     */
    private static List< SsaJsonObject > refreshAlarmList( JSONObject jsonObj_req,
                                                           final Class< ? extends SsaJsonObject > cls )
    {
        final List< SsaJsonObject > listItem = new ArrayList< SsaJsonObject >();
        RemoteCtrl.httpPost( jsonObj_req, RemoteCtrl.OP_GET,
                true, new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        boolean bRet = true;
                        try
                        {
                            JSONObject json_res = new JSONObject( responseText );
                            JSONArray jsonArray_op_param = json_res
                                    .getJSONArray( "op_param" );

                            int nCount = jsonArray_op_param.length();
                            for ( int i = 0; i < nCount; ++i )
                            {
                                JSONObject jsonObj = jsonArray_op_param
                                        .getJSONObject( i );
                                // Reflective creation needs cls to have an accessible no-argument
                                // constructor; otherwise the exception is caught and parsing
                                // stops.
                                SsaJsonObject ssaObj = cls.newInstance();
                                // The JSON must be attached before parseJson(), which works on the
                                // object set here.
                                ssaObj.setJsonObject( jsonObj );
                                ssaObj.parseJson();
                                listItem.add( ssaObj );
                            }
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace();
                            bRet = false;
                        }
                        return bRet;
                    }
                } );

        return listItem;
    }

    /**
     * Requests every temperature alarm as a list. The template blanks num as well, so one entry
     * per alarm comes back, and trig is null so no trigger probe data is asked for. Each reply
     * object is wrapped in an SsaCommonItem for getNum, enable, state and changeEnable.
     */
    public static List< SsaJsonObject > refreshTempList()
    {
        TempProbeAlarm alarm = new TempProbeAlarm();
        alarm.name = "";
        alarm.num = "";
        alarm.admin = "";
        alarm.state = "";
        alarm.all_field = false;
        alarm.trig = null;
        return refreshAlarmList( alarm.toJSON(), SsaCommonItem.class );
    }

    /**
     * Same pattern as refreshTempList, for water level alarms.
     */
    public static List< SsaJsonObject > refreshWaterLevelList()
    {
        WaterLevelAlarm alarm = new WaterLevelAlarm();
        alarm.name = "";
        alarm.num = "";
        alarm.admin = "";
        alarm.state = "";
        alarm.all_field = false;
        alarm.trig = null;
        return refreshAlarmList( alarm.toJSON(), SsaCommonItem.class );
    }

    /**
     * Same pattern as refreshTempList, for pH probe alarms.
     */
    public static List< SsaJsonObject > refreshPHProbeList()
    {
        PHProbeAlarm alarm = new PHProbeAlarm();
        alarm.name = "";
        alarm.num = "";
        alarm.admin = "";
        alarm.state = "";
        alarm.all_field = false;
        alarm.trig = null;
        return refreshAlarmList( alarm.toJSON(), SsaCommonItem.class );
    }

    /**
     * Same pattern as refreshTempList, for ORP probe alarms.
     */
    public static List< SsaJsonObject > refreshORPProbeList()
    {
        ORPProbeAlarm alarm = new ORPProbeAlarm();
        alarm.name = "";
        alarm.num = "";
        alarm.admin = "";
        alarm.state = "";
        alarm.all_field = false;
        alarm.trig = null;
        return refreshAlarmList( alarm.toJSON(), SsaCommonItem.class );
    }

    /**
     * Error alarms have no trig to clear. Instead watermask is nulled, as in
     * genAlarmListJsonArray, so the list reply leaves out the per-controller mask.
     */
    public static List< SsaJsonObject > refreshErrorList()
    {
        ErrorAlarm alarm = new ErrorAlarm( 0 );
        alarm.watermask = null;
        alarm.name = "";
        alarm.num = "";
        alarm.admin = "";
        alarm.state = "";
        alarm.all_field = false;
        return refreshAlarmList( alarm.toJSON(), SsaCommonItem.class );
    }

    /**
     * Same pattern as refreshTempList, for power probe alarms.
     */
    public static List< SsaJsonObject > refreshPowerProbeList()
    {
        PowerProbeAlarm alarm = new PowerProbeAlarm();
        alarm.name = "";
        alarm.num = "";
        alarm.admin = "";
        alarm.state = "";
        alarm.all_field = false;
        alarm.trig = null;
        return refreshAlarmList( alarm.toJSON(), SsaCommonItem.class );
    }

    /**
     * Sends two GET operations in one request array. The first, with all_data false, asks for the
     * alarm described by jobjGet_op_param. The second, with all_data true, asks for the related
     * probes and devices, given either as an array (bUseOpArray true) or as a single object.
     * Returns the raw reply text unparsed, or null if the resolver was never called.
     */
    public static String getAlarmDetailSetting( JSONObject jobjGet_op_param,
                                                boolean bUseOpArray,
                                                JSONArray opParamArray,
                                                JSONObject opParamObj )
    {
        // A one-element array lets the anonymous resolver store the reply, because a captured
        // local must be effectively final.
        final String[] info = { null };
        {
            Operate op = new Operate();
            op.op_type = RemoteCtrl.OP_GET;
            op.op_param = jobjGet_op_param;
            op.all_data = false;
            Operate op2 = new Operate();
            op2.op_type = RemoteCtrl.OP_GET;
            // Only one of opParamArray and opParamObj is used. Probe alarms pass an array holding
            // a probe template and a device template; the error alarm passes a single
            // water-level-controller template.
            if ( bUseOpArray )
            {
                op2.op_paramArray = opParamArray;
            }
            else
            {
                op2.op_param = opParamObj;
            }
            op2.all_data = true;

            JSONArray reqJsonArray = new JSONArray();
            reqJsonArray.put( op.toJSON() );
            reqJsonArray.put( op2.toJSON() );
            RemoteCtrl.httpPostArray( reqJsonArray, new HttpResponseTextResolver()
            {
                @Override
                public boolean parseText( String responseText )
                {
                    info[ 0 ] = responseText;
                    return true;
                }
            } );
        }
        return info[ 0 ];
    }

    /**
     * Parses the reply text from the method above into an AlarmSettingCls instance. Its listProbes
     * holds the devices that own at least one matching probe, with each device's probes in
     * listSubDevices. Returns null on any JSON or reflection error. It also returns null when no
     * operation reply matches the alarm's type, when the reply has no probe/device list, or when
     * no device list is found. A list entry whose obj_id is neither the probe nor the device type
     * also makes it return null.
     */
    public static SsaBaseAlarmSetting getAlarmDetailSetting( String stringJsonArr,
                                                             final Class< ? extends SsaBaseAlarmSetting > AlarmSettingCls )
    {
        SsaBaseAlarmSetting result = null;
        try
        {
            JSONArray jsonArray = new JSONArray( stringJsonArr );
            JSONArray jsonArray_devices = null;
            for ( int i = 0; i < jsonArray.length(); ++i )
            {
                JSONObject jobjText = jsonArray.getJSONObject( i );
                // The two operation replies are told apart by the shape of "op_param": an array is
                // the probe/device list, and an object is the alarm itself. If an object reply is
                // absent, getJSONObject throws and the whole result becomes null.
                JSONArray opParam = jobjText.optJSONArray( "op_param" );
                if ( null != opParam )
                {
                    // it's probes and devices list
                    jsonArray_devices = opParam;
                }
                else
                {
                    JSONObject opParamObj = jobjText.getJSONObject( "op_param" );
                    // it's the alarm's own settings
                    SsaBaseAlarmSetting alarmSetting = AlarmSettingCls.newInstance();
                    alarmSetting.setJsonObject( opParamObj );
                    alarmSetting.parseJson();
                    // The parsed object is kept only when its type equals the class's alarmType(),
                    // so a reply for another alarm kind is ignored. If several replies match, the
                    // last one wins.
                    if ( alarmSetting.getType() == alarmSetting.alarmType() )
                    {
                        result = alarmSetting;

                        // An optional "trig" object names the probe the alarm currently uses. It
                        // is stored unparsed in usingProbe.
                        JSONObject trigObj = opParamObj.optJSONObject( "trig" );
                        if ( null != trigObj )
                        {
                            result.usingProbe = new SsaDevice();
                            result.usingProbe.setJsonObject( trigObj );
                        }

                        // listProbes starts empty here and is filled only in the device grouping
                        // below.
                        result.listProbes = new ArrayList< SsaDevice >();
                    }
                }
            }

            // Grouping needs both the alarm and the list reply. If either is missing, the result
            // is null, not a setting with an empty list.
            if ( result != null && null != jsonArray_devices )
            {
                jsonArray = jsonArray_devices;
                JSONArray jsonArray_deviceList = null, jsonArray_probeList = null;
                for ( int i = 0; i < jsonArray.length(); ++i )
                {
                    // As in refreshAlarmsList, each list entry may be a single object or an array
                    // of objects of one type. Either form becomes a whole list for that type. A
                    // later entry of the same type replaces an earlier one.
                    JSONObject jobjText = jsonArray.optJSONObject( i );
                    if ( null != jobjText )
                    {
                        int obj_id = jobjText.getInt( "obj_id" );
                        if ( obj_id == result.probeType() )
                        {
                            jsonArray_probeList = new JSONArray();
                            jsonArray_probeList.put( jobjText );
                        }
                        else if ( obj_id == result.deviceType() )
                        {
                            jsonArray_deviceList = new JSONArray();
                            jsonArray_deviceList.put( jobjText );
                        }
                        else
                        {
                            // An unexpected object type aborts the parse with null, which discards
                            // the alarm found above.
                            return null;
                        }
                    }
                    else
                    {
                        JSONArray temp = jsonArray.getJSONArray( i );
                        JSONObject tempObj = temp.optJSONObject( 0 );
                        // An array whose first element is not an object, for example an empty
                        // array, is skipped without error.
                        if ( null != tempObj )
                        {
                            int obj_id = tempObj.optInt( "obj_id" );
                            if ( obj_id == result.probeType() )
                            {
                                jsonArray_probeList = temp;
                            }
                            else if ( obj_id == result.deviceType() )
                            {
                                jsonArray_deviceList = temp;
                            }
                            else
                            {
                                return null;
                            }
                        }
                    }
                }

                // A reply without a device list yields null even when probes were found. A reply
                // without a probe list still succeeds, but every device is then dropped for having
                // no probes.
                if ( null == jsonArray_deviceList )
                {
                    result = null;
                }
                else
                {
                    List< SsaDevice > listTemp = new ArrayList<>();
                    if ( null != jsonArray_probeList )
                    {
                        for ( int i = 0; i < jsonArray_probeList.length(); ++i )
                        {
                            SsaDevice probe = new SsaDevice();
                            probe.setJsonObject( jsonArray_probeList.getJSONObject( i ) );
                            listTemp.add( probe );
                        }
                    }

                    for ( int i = 0; i < jsonArray_deviceList.length(); ++i )
                    {
                        SsaDevice device = new SsaDevice();
                        device.setJsonObject( jsonArray_deviceList.getJSONObject( i ) );
                        device.listSubDevices = new ArrayList<>();

                        // Probes are matched to devices by ssid. For example, with devices of ssid
                        // 1 and 2 and probes of ssid 1, 1 and 3, device 1 gets two sub-devices.
                        // Device 2 gets none and is left out. The ssid-3 probe appears nowhere.
                        int ssid = device.getSsid();
                        for ( SsaDevice subDevice : listTemp )
                        {
                            if ( subDevice.getSsid() == ssid )
                            {
                                device.listSubDevices.add( subDevice );
                            }
                        }

                        // Only devices with at least one probe of the right type are offered, so
                        // listProbes never holds an empty device.
                        if ( device.listSubDevices.size() > 0 )
                        {
                            result.listProbes.add( device );
                        }
                    }
                }
            }
            else
            {
                result = null;
            }
        }
        catch ( Exception e ) // JSONException, IllegalAccessException, InstantiationException
        {
            e.printStackTrace();
            // Any failure, including a reflective one, discards a partly built result.
            result = null;
        }
        return result;
    }

    /**
     * Requests water level alarm number num with its trigger fields blanked, together with all
     * water probes and module devices. It then parses the reply into an SsaWaterLevelAlarmSetting.
     * Returns null when the request yields no text or parsing fails.
     */
    public static SsaBaseAlarmSetting getWaterLevelAlarmDetailSetting( int num )
    {
        SsaBaseAlarmSetting result = null;
        WaterLevelAlarm alarm = new WaterLevelAlarm();
        // Trigger ssid, slot and name are blanked so they are included in the reply. value and
        // owner are nulled to leave them out.
        alarm.trig.bi.ssid = "";
        alarm.trig.slot = "";
        alarm.trig.bi.name = "";
        alarm.trig.value = null;
        alarm.trig.owner = null;
        alarm.num = "" + num;

        // The probe template leaves owner out and blanks name, ssid and slot. ssid is what
        // getAlarmDetailSetting later uses to group probes under devices.
        WaterProbe probe = new WaterProbe();
        probe.owner = null;
        probe.bi.name = "";
        probe.bi.ssid = "";
        probe.slot = "";
        probe.all_field = false;

        // The device template asks for name, type and ssid of every module device.
        ModuleDevice device = new ModuleDevice();
        device.bi.name = "";
        device.type = "";
        device.bi.ssid = "";
        device.all_field = false;

        JSONArray jsonArray = new JSONArray();
        jsonArray.put( probe.toJSON() );
        jsonArray.put( device.toJSON() );

        String stringJson = getAlarmDetailSetting( alarm.toJSON(), true, jsonArray, null );
        if ( null != stringJson )
        {
            result = getAlarmDetailSetting( stringJson, SsaWaterLevelAlarmSetting.class );
        }

        return result;
    }

    /**
     * Sends water level alarm number num with its name, trigger probe, up value, and sound and
     * email flags. up is sent as given, unscaled. Returns httpPost's result, because the resolver
     * accepts any reply text.
     */
    public static boolean submitWaterLevelAlarmDetailSetting( int num, String name,
                                                              int ssid, int slot,
                                                              int up,
                                                              boolean bSound,
                                                              boolean bEmail )
    {
        WaterLevelAlarm alarm = new WaterLevelAlarm();
        alarm.num = "" + num;
        alarm.name = name;
        // A trigger is sent only when both ssid and slot are zero or more. Passing -1 for either
        // clears trig, so no probe is sent.
        if ( ssid > -1 && slot > -1 )
        {
            alarm.trig.bi.ssid = "" + ssid;
            alarm.trig.slot = "" + slot;
            alarm.trig.value = null;
            alarm.trig.owner = null;
        }
        else
        {
            alarm.trig = null;
        }
        alarm.up = "" + up;
        // Booleans are sent as the strings "1" and "0", the same encoding getSound and getEmail
        // read back with 0 meaning false.
        alarm.sound = "" + ( true == bSound ? 1 : 0 );
        alarm.email = "" + ( true == bEmail ? 1 : 0 );
        return RemoteCtrl.httpPost( alarm.toJSON(),
                RemoteCtrl.OP_SET, false,
                new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        return true;
                    }
                } );
    }

    /**
     * Temperature variant of getWaterLevelAlarmDetailSetting. It asks for temperature probes and
     * module devices and parses into SsaTempAlarmSetting.
     */
    public static SsaBaseAlarmSetting getTempAlarmDetailSetting( int num )
    {
        SsaBaseAlarmSetting result = null;
        TempProbeAlarm alarm = new TempProbeAlarm();
        alarm.trig.bi.ssid = "";
        alarm.trig.slot = "";
        alarm.trig.bi.name = "";
        alarm.trig.value = null;
        alarm.trig.owner = null;
        alarm.num = "" + num;

        TempProbe probe = new TempProbe();
        probe.owner = null;
        probe.bi.ssid = "";
        probe.slot = "";
        probe.bi.name = "";
        probe.all_field = false;

        ModuleDevice device = new ModuleDevice();
        device.bi.name = "";
        device.type = "";
        device.bi.ssid = "";
        device.all_field = false;

        JSONArray jsonArray = new JSONArray();
        jsonArray.put( probe.toJSON() );
        jsonArray.put( device.toJSON() );

        String stringJson = getAlarmDetailSetting( alarm.toJSON(), true, jsonArray, null );
        if ( null != stringJson )
        {
            result = getAlarmDetailSetting( stringJson, SsaTempAlarmSetting.class );
        }

        return result;
    }

    /**
     * Sends temperature alarm number num. The up and down limits are multiplied by 10 and
     * truncated toward zero, and the flags are encoded as "1" or "0". The trigger follows the same
     * ssid/slot rule as the water level submit.
     */
    public static boolean submitTempAlarmDetailSetting( int num, String name,
                                                        int ssid, int slot,
                                                        double up, double down,
                                                        boolean bSound,
                                                        boolean bEmail )
    {
        TempProbeAlarm alarm = new TempProbeAlarm();
        alarm.num = "" + num;
        alarm.name = name;
        if ( ssid > -1 && slot > -1 )
        {
            alarm.trig.bi.ssid = "" + ssid;
            alarm.trig.slot = "" + slot;
            alarm.trig.value = null;
            alarm.trig.owner = null;
        }
        else
        {
            alarm.trig = null;
        }
        // The cast truncates rather than rounds. For example, 25.5 gives "255", 25.56 gives "255",
        // and -3.25 gives "-32".
        alarm.up = "" + ( int ) ( up * 10 );
        alarm.down = "" + ( int ) ( down * 10 );
        alarm.sound = "" + ( true == bSound ? 1 : 0 );
        alarm.email = "" + ( true == bEmail ? 1 : 0 );
        return RemoteCtrl.httpPost( alarm.toJSON(),
                RemoteCtrl.OP_SET, false,
                new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        return true;
                    }
                } );
    }

    /**
     * pH variant of the detail getter. The probe template is a PhOrpProbe with its temperature
     * adjustment and adjustment fields nulled, and the reply is parsed into SsaPHAlarmSetting.
     */
    public static SsaBaseAlarmSetting getPHProbeAlarmDetailSetting( int num )
    {
        SsaBaseAlarmSetting result = null;
        PHProbeAlarm alarm = new PHProbeAlarm();
        alarm.trig.bi.ssid = "";
        alarm.trig.slot = "";
        alarm.trig.bi.name = "";
        // The pH alarm's trigger also has an ict field, which is nulled here; the ORP getter has
        // no such line.
        alarm.trig.ict = null;
        alarm.trig.value = null;
        alarm.trig.owner = null;
        alarm.num = "" + num;

        PhOrpProbe probe = new PhOrpProbe();
        probe.ph_or_orp = "";
        probe.bi.ssid = "";
        probe.slot = "";
        probe.bi.name = "";
        probe.owner = null;
        probe.tempadjust = null;
        probe.adjust = null;
        probe.all_field = false;

        ModuleDevice device = new ModuleDevice();
        device.bi.name = "";
        device.type = "";
        device.bi.ssid = "";
        device.all_field = false;

        JSONArray jsonArray = new JSONArray();
        jsonArray.put( probe.toJSON() );
        jsonArray.put( device.toJSON() );

        String stringJson = getAlarmDetailSetting( alarm.toJSON(), true, jsonArray, null );
        if ( null != stringJson )
        {
            result = getAlarmDetailSetting( stringJson, SsaPHAlarmSetting.class );
        }

        return result;
    }

    /**
     * Sends pH alarm number num, with the limits scaled by 100 and rounded. The trigger's ict,
     * ph_or_orp, tempadjust and adjust fields are nulled first so only ssid and slot identify the
     * probe. Those nullings run before the ssid/slot check, which may then drop trig altogether.
     */
    public static boolean submitPHProbeAlarmDetailSetting( int num, String name,
                                                           int ssid, int slot,
                                                           double up, double down,
                                                           boolean bSound,
                                                           boolean bEmail )
    {
        PHProbeAlarm alarm = new PHProbeAlarm();
        alarm.trig.ict = null;
        alarm.trig.ph_or_orp = null;
        alarm.trig.tempadjust = null;
        alarm.trig.adjust = null;
        alarm.num = "" + num;
        alarm.name = name;
        if ( ssid > -1 && slot > -1 )
        {
            alarm.trig.bi.ssid = "" + ssid;
            alarm.trig.slot = "" + slot;
            alarm.trig.value = null;
            alarm.trig.owner = null;
        }
        else
        {
            alarm.trig = null;
        }
        // Rounding keeps binary fractions from losing a step. For example, 7.05 * 100 may land
        // just below 705, yet still sends "705", which SsaPHAlarmSetting.getUp shows as "7.05".
        alarm.up = "" + ( int ) Math.round( up * 100 );
        alarm.down = "" + ( int ) Math.round( down * 100 );
        alarm.sound = "" + ( true == bSound ? 1 : 0 );
        alarm.email = "" + ( true == bEmail ? 1 : 0 );
        return RemoteCtrl.httpPost( alarm.toJSON(),
                RemoteCtrl.OP_SET, false,
                new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        return true;
                    }
                } );
    }

    /**
     * ORP variant of the detail getter. It uses the same PhOrpProbe template as the pH getter and
     * parses into SsaORPAlarmSetting.
     */
    public static SsaBaseAlarmSetting getORPProbeAlarmDetailSetting( int num )
    {
        SsaBaseAlarmSetting result = null;
        ORPProbeAlarm alarm = new ORPProbeAlarm();
        alarm.trig.bi.ssid = "";
        alarm.trig.slot = "";
        alarm.trig.bi.name = "";
        alarm.trig.value = null;
        alarm.trig.owner = null;
        alarm.num = "" + num;

        PhOrpProbe probe = new PhOrpProbe();
        probe.ph_or_orp = "";
        probe.bi.ssid = "";
        probe.slot = "";
        probe.bi.name = "";
        probe.owner = null;
        probe.tempadjust = null;
        probe.adjust = null;
        probe.all_field = false;

        ModuleDevice device = new ModuleDevice();
        device.bi.name = "";
        device.type = "";
        device.bi.ssid = "";
        device.all_field = false;

        JSONArray jsonArray = new JSONArray();
        jsonArray.put( probe.toJSON() );
        jsonArray.put( device.toJSON() );

        String stringJson = getAlarmDetailSetting( alarm.toJSON(), true, jsonArray, null );
        if ( null != stringJson )
        {
            result = getAlarmDetailSetting( stringJson, SsaORPAlarmSetting.class );
        }

        return result;
    }

    /**
     * Sends ORP alarm number num. The limits are in mV, truncated to whole numbers, and the
     * trigger's extra probe fields are nulled as in the pH submit.
     */
    public static boolean submitORPProbeAlarmDetailSetting( int num, String name,
                                                            int ssid, int slot,
                                                            double up, double down,
                                                            boolean bSound,
                                                            boolean bEmail )
    {
        ORPProbeAlarm alarm = new ORPProbeAlarm();
        alarm.trig.ph_or_orp = null;
        alarm.trig.tempadjust = null;
        alarm.trig.adjust = null;
        alarm.num = "" + num;
        alarm.name = name;
        if ( ssid > -1 && slot > -1 )
        {
            alarm.trig.bi.ssid = "" + ssid;
            alarm.trig.slot = "" + slot;
            alarm.trig.value = null;
            alarm.trig.owner = null;
        }
        else
        {
            alarm.trig = null;
        }
        // The cast truncates toward zero. For example, 250.9 gives "250" and -250.7 gives "-250".
        alarm.up = "" + ( int ) up;
        alarm.down = "" + ( int ) down;
        alarm.sound = "" + ( true == bSound ? 1 : 0 );
        alarm.email = "" + ( true == bEmail ? 1 : 0 );
        return RemoteCtrl.httpPost( alarm.toJSON(),
                RemoteCtrl.OP_SET, false,
                new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        return true;
                    }
                } );
    }

    /**
     * Fetches error alarm number num along with the water level controllers. Unlike the probe
     * alarms, it parses the reply itself. checkedItems holds the controller numbers found in the
     * alarm's watermask, and listProbes holds every controller in reply order, with no grouping or
     * type check. Returns null on missing data or a parse error.
     */
    public static SsaBaseAlarmSetting getErrorAlarmDetailSetting( int num )
    {
        SsaBaseAlarmSetting result = null;
        {
            ErrorAlarm alarm = new ErrorAlarm( 16 );
            alarm.num = "" + num;

            // A controller template with trig and member nulled and all_field false. It is sent as
            // a single object, so the second operation uses op_param, not an array.
            WaterLevelCtrl ctrl = new WaterLevelCtrl( 0 );
            ctrl.name = "";
            ctrl.num = "";
            ctrl.trig = null;
            ctrl.member = null;
            ctrl.all_field = false;

            String stringJson = getAlarmDetailSetting( alarm.toJSON(), false, null, ctrl.toJSON() );
            if ( null != stringJson )
            {
                SsaErrorAlarmSetting errorSetting = null;

                try
                {
                    JSONArray jsonArray = new JSONArray( stringJson );
                    JSONArray jsonArray_list = null;
                    for ( int i = 0; i < jsonArray.length(); ++i )
                    {
                        JSONObject jobjText = jsonArray.getJSONObject( i );
                        // As in the generic parser, an array "op_param" is the controller list and
                        // an object is the alarm's own settings.
                        JSONArray opParam = jobjText.optJSONArray( "op_param" );
                        if ( null != opParam )
                        {
                            // it's probes list
                            jsonArray_list = opParam;
                        }
                        else
                        {
                            JSONObject opParamObj = jobjText.getJSONObject( "op_param" );
                            // it's the alarm's own settings
                            SsaErrorAlarmSetting alarmSetting = new SsaErrorAlarmSetting();
                            alarmSetting.setJsonObject( opParamObj );
                            alarmSetting.parseJson();
                            // Only a reply whose type matches ErrorAlarmObj becomes the result,
                            // and the marked-controller set and list start empty.
                            if ( alarmSetting.getType() == alarmSetting.alarmType() )
                            {
                                result = errorSetting = alarmSetting;
                                errorSetting.checkedItems = new HashSet< Integer >();
                                errorSetting.listProbes = new ArrayList< SsaDevice >();

                                // Each watermask entry may hold a "waterLeve_ctrl" object. Its
                                // "num" is recorded as a marked controller. Entries without that
                                // object are skipped; one without "num" throws and voids the
                                // result.
                                JSONArray jsonArray_waterMask = opParamObj.optJSONArray( "watermask" );
                                if ( null != jsonArray_waterMask )
                                {
                                    for ( int j = 0; j < jsonArray_waterMask.length(); ++j )
                                    {
                                        JSONObject maskObj = jsonArray_waterMask.getJSONObject( j );
                                        maskObj = maskObj.optJSONObject( "waterLeve_ctrl" );
                                        if ( null != maskObj )
                                        {
                                            errorSetting.checkedItems.add( maskObj.getInt( "num" ) );
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Without both the alarm and the controller list the result is null, even
                    // though errorSetting was built.
                    if ( errorSetting != null && null != jsonArray_list )
                    {
                        jsonArray = jsonArray_list;
                        for ( int i = 0; i < jsonArray.length(); ++i )
                        {
                            // Every entry must be an object here. An array entry throws and
                            // discards the whole result.
                            JSONObject jobjText = jsonArray.getJSONObject( i );
                            SsaDevice probeError = new SsaDevice();
                            probeError.setJsonObject( jobjText );
                            errorSetting.listProbes.add( probeError );
                        }
                    }
                    else
                    {
                        result = null;
                    }
                }
                catch ( Exception e ) // JSONException, IllegalAccessException, InstantiationException
                {
                    e.printStackTrace();
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Sends error alarm number num with its name, flags, and which water level controllers are
     * marked. checkedItems must not be null. Every watermask entry is written, so unmarked
     * controllers are sent too.
     */
    public static boolean submitErrorAlarmDetailSetting( int num, String name,
                                                         Set< Integer > checkedItems,
                                                         boolean bSound,
                                                         boolean bEmail )
    {
        ErrorAlarm alarm = new ErrorAlarm( 16 );
        // Entry index i stands for controller number i. For example, with checkedItems {0, 2},
        // entries 0 to 3 get num "0", "-1", "2", "-1".
        for ( int i = 0; i < alarm.watermask.size(); ++i )
        {
            WaterCtrlMask mask = alarm.watermask.get( i );
            // The controller name is nulled so that only num identifies each mask entry.
            mask.waterLeve_ctrl.name = null;
            WaterLevelCtrl ctrl = ( WaterLevelCtrl ) mask.waterLeve_ctrl;
            if ( true == checkedItems.contains( i ) )
            {
                ctrl.num = "" + i;
            }
            else
            {
                // "-1" marks a controller that is not selected; the entry itself is still sent.
                ctrl.num = "-1";
            }
        }
        alarm.num = "" + num;
        alarm.name = name;
        alarm.sound = "" + ( true == bSound ? 1 : 0 );
        alarm.email = "" + ( true == bEmail ? 1 : 0 );
        return RemoteCtrl.httpPost( alarm.toJSON(),
                RemoteCtrl.OP_SET, false,
                new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        return true;
                    }
                } );
    }

    /**
     * Power probe variant of the detail getter. The trigger's state is also nulled, and the
     * PowerProbe template keeps its default all_field, unlike the other probe templates. The reply
     * is parsed into SsaPowerProbeAlarmSetting.
     */
    public static SsaBaseAlarmSetting getPowerProbeAlarmDetailSetting( int num )
    {
        SsaBaseAlarmSetting result = null;
        PowerProbeAlarm alarm = new PowerProbeAlarm();
        alarm.trig.bi.ssid = "";
        alarm.trig.slot = "";
        alarm.trig.bi.name = "";
        alarm.trig.state = null;
        alarm.trig.value = null;
        alarm.trig.owner = null;
        alarm.num = "" + num;

        PowerProbe probe = new PowerProbe();
        probe.owner = null;
        probe.bi.ssid = "";
        probe.slot = "";
        probe.bi.name = "";

        ModuleDevice device = new ModuleDevice();
        device.bi.name = "";
        device.type = "";
        device.bi.ssid = "";
        device.all_field = false;

        JSONArray jsonArray = new JSONArray();
        jsonArray.put( probe.toJSON() );
        jsonArray.put( device.toJSON() );

        String stringJson = getAlarmDetailSetting( alarm.toJSON(), true, jsonArray, null );
        if ( null != stringJson )
        {
            result = getAlarmDetailSetting( stringJson, SsaPowerProbeAlarmSetting.class );
        }

        return result;
    }

    /**
     * Sends power probe alarm number num. The voltage limits are scaled by 1000 and rounded. on
     * and off are sent as given, and the sound and email flags are encoded as "1" or "0".
     */
    public static boolean submitPowerProbeAlarmDetailSetting( int num, String name,
                                                              int ssid, int slot,
                                                              double up, double down,
                                                              int on, int off,
                                                              boolean bSound,
                                                              boolean bEmail )
    {
        PowerProbeAlarm alarm = new PowerProbeAlarm();
        alarm.num = "" + num;
        alarm.name = name;
        if ( ssid > -1 && slot > -1 )
        {
            alarm.trig.bi.ssid = "" + ssid;
            alarm.trig.slot = "" + slot;
            alarm.trig.value = null;
            alarm.trig.owner = null;
        }
        else
        {
            alarm.trig = null;
        }
        // Volts become millivolts. For example, 12.5 gives "12500" and 8.0004 gives "8000".
        alarm.up = "" + ( int ) Math.round( up * 1000 );
        alarm.down = "" + ( int ) Math.round( down * 1000 );
        alarm.on = "" + on;
        alarm.off = "" + off;
        alarm.sound = "" + ( true == bSound ? 1 : 0 );
        alarm.email = "" + ( true == bEmail ? 1 : 0 );
        return RemoteCtrl.httpPost( alarm.toJSON(),
                RemoteCtrl.OP_SET, false,
                new HttpResponseTextResolver()
                {
                    @Override
                    public boolean parseText( String responseText )
                    {
                        return true;
                    }
                } );
    }

    /**
     * One entry of the alarm summary list. jsonArray holds the alarm objects of one kind, and res
     * holds that kind's display name, icon, colour and the Activity class for its detail screen.
     */
    static class SsaAlarmItem
    {
        /**
         * Keyed by alarm obj_id and filled once when the class is first loaded. The six keys are
         * the only kinds that get display resources.
         */
        public static Map< Integer, ItemRes > map;
        public JSONArray jsonArray;
        public ItemRes res;

        /**
         * Needs the application context available at first use. It also needs
         * R.array.alarm_header_str to have at least six entries, because indexes 0 to 5 are read.
         */
        static
        {
            Resources resource = StApplication.getContext().getResources();
            String[] alarm_header_str = resource.getStringArray( R.array.alarm_header_str );
            map = new HashMap<>();
            map.put( RemoteCtrl.TempProbeAlarmObj, new ItemRes( alarm_header_str[ 1 ],StIcon.st_temp, "#ff0099", AlarmTempActivity.class ) );
            map.put( RemoteCtrl.WaterLevelAlarmObj, new ItemRes( alarm_header_str[ 0 ],StIcon.st_waterlevel, "#0099ff", AlarmWaterLevelActivity.class ) );
            map.put( RemoteCtrl.PowerProbeAlarmObj, new ItemRes( alarm_header_str[ 5 ], StIcon.st_power, "#ffc40d", AlarmPowerProbeActivity.class ) );
            map.put( RemoteCtrl.PHProbeAlarmObj, new ItemRes( alarm_header_str[ 2 ], StIcon.st_ph, "#cc66ff", AlarmPHProbeActivity.class ) );
            map.put( RemoteCtrl.ORPProbeAlarmObj, new ItemRes( alarm_header_str[ 3 ], StIcon.st_orp, "#ff99cc", AlarmORPProbeActivity.class ) );
            map.put( RemoteCtrl.ErrorAlarmObj, new ItemRes(  alarm_header_str[ 4 ], StIcon.st_waterlevel_error, "#6666ff", AlarmErrorActvity.class ) );
        }

        /**
         * Display resources for one alarm kind. imageColor is a "#rrggbb" string, and cls is the
         * screen opened for that kind.
         */
        static class ItemRes
        {
            public String name;
            public StIcon imageResId;
            public String imageColor;
            public Class< ? extends Activity > cls;

            public ItemRes( String name, StIcon resId, String color,
                            Class< ? extends Activity > cls )
            {
                this.name = name;
                this.imageResId = resId;
                this.imageColor = color;
                this.cls = cls;
            }
        }
    }

    /**
     * A probe or device row from a reply. listSubDevices is filled only for devices built by
     * getAlarmDetailSetting, where it holds that device's probes.
     */
    static class SsaDevice extends SsaJsonObject
    {
        public List< SsaDevice > listSubDevices;

        public int getNum()
        {
            // Returns -1 when "num" is missing.
            return getInt( "num", -1 );
        }
    }

    /**
     * Common base for parsed alarm details. Subclasses give the obj_id values used to check the
     * alarm reply and to sort list entries into probes and devices, and may override the display
     * getters. listProbes and usingProbe are filled by the parser, not by parseJson.
     */
    static abstract class SsaBaseAlarmSetting extends SsaJsonObject
    {
        abstract public int alarmType();

        abstract public int probeType();

        abstract public int deviceType();

        /**
         * The base unit, up and down values are empty strings, so a subclass that does not
         * override them shows nothing.
         */
        public String getUnit()
        {
            return "";
        }

        public String getUp()
        {
            return "";
        }

        public String getDown()
        {
            return "";
        }

        /**
         * A missing flag reads as 0, which means false, so absent "sound", "email", "on" or "off"
         * fields all show as off.
         */
        public boolean getSound()
        {
            int result = getInt( "sound", 0 );
            return ( 0 != result );
        }

        public boolean getEmail()
        {
            int result = getInt( "email", 0 );
            return ( 0 != result );
        }

        public boolean getOn()
        {
            int result = getInt( "on", 0 );
            return ( 0 != result );
        }

        public boolean getOff()
        {
            int result = getInt( "off", 0 );
            return ( 0 != result );
        }

        /**
         * Devices that own at least one matching probe, each with its probes in listSubDevices.
         */
        public List< SsaDevice > listProbes;
        public SsaDevice usingProbe;
    }

    static class SsaWaterLevelAlarmSetting extends SsaBaseAlarmSetting
    {
        @Override
        public int alarmType()
        {
            return RemoteCtrl.WaterLevelAlarmObj;
        }

        @Override
        public int probeType()
        {
            return RemoteCtrl.WaterProbeObj;
        }

        @Override
        public int deviceType()
        {
            return RemoteCtrl.ModuleDeviceObj;
        }

        /**
         * Returns the "up" field as sent by the controller, unscaled, or "" when it is missing.
         */
        @Override
        public String getUp()
        {
            String result = getString( "up", "" );
            return result;
        }
    }

    /**
     * Temperature alarm details. The unit, limits and tips follow RemoteCtrl.gSystemTemp.admin,
     * where 0 selects Celsius and anything else Fahrenheit. gSystemTemp must be non-null before
     * these are called.
     */
    static class SsaTempAlarmSetting extends SsaBaseAlarmSetting
    {
        @Override
        public int alarmType()
        {
            return RemoteCtrl.TempProbeAlarmObj;
        }

        @Override
        public int probeType()
        {
            return RemoteCtrl.TempProbeObj;
        }

        @Override
        public int deviceType()
        {
            return RemoteCtrl.ModuleDeviceObj;
        }

        @Override
        public String getUnit()
        {
            return ( 0 == RemoteCtrl.gSystemTemp.admin ) ? "℃" : "℉";
        }

        @Override
        public String getUp()
        {
            // -1 is passed on when "up" is missing; how it is shown depends on
            // RemoteCtrl.genTemperatureValue.
            int result = getInt( "up", -1 );
            return RemoteCtrl.genTemperatureValue( result, false );
        }

        @Override
        public String getDown()
        {
            int result = getInt( "down", -1 );
            return RemoteCtrl.genTemperatureValue( result, false );
        }

        /**
         * The Fahrenheit bounds match the Celsius ones converted: 100 °C is 212 °F and -10 °C is
         * 14 °F.
         */
        public double getUpperLimit()
        {
            return ( 0 == RemoteCtrl.gSystemTemp.admin ) ? 100.1 : 212.1;
        }

        public double getLowerLimit()
        {
            return ( 0 == RemoteCtrl.gSystemTemp.admin ) ? -10.0 : 14.0;
        }

        public String getLimitTips()
        {
            Resources resource = StApplication.getContext().getResources();
            String[] tips = resource.getStringArray( R.array.ERROR_TEMPERATURE_ALARM_CONTROL_VALUE_FAIL );
            // Index 0 of the tips array is the Celsius message and index 1 the Fahrenheit one, so
            // the array needs at least two entries.
            return ( 0 == RemoteCtrl.gSystemTemp.admin ) ? tips[ 0 ] : tips[ 1 ];
        }
    }

    static class SsaPHAlarmSetting extends SsaBaseAlarmSetting
    {
        @Override
        public int alarmType()
        {
            return RemoteCtrl.PHProbeAlarmObj;
        }

        @Override
        public int probeType()
        {
            return RemoteCtrl.PhOrpProbeObj;
        }

        @Override
        public int deviceType()
        {
            return RemoteCtrl.ModuleDeviceObj;
        }

        /**
         * Converts "up" from hundredths to a pH string with two decimals. For example, 705 gives
         * "7.05". A missing or negative value gives "", and anything above 1400 (pH 14) gives
         * "N/A".
         */
        @Override
        public String getUp()
        {
            int nUp = getInt( "up", -1 );
            String result;
            if ( nUp < 0 )
            {
                result = "";
            }
            else if ( nUp >= 0 && nUp <= 1400 )
            {
                double temp = nUp / 100.0;
                // Locale.US forces a '.' separator whatever the device locale is, so the text
                // matches what the submit code parses.
                DecimalFormat format = new DecimalFormat( "0.00", DecimalFormatSymbols.getInstance( Locale.US ) );
                result = format.format( temp );
            }
            else
            {
                result = "N/A";
            }
            return result;
        }

        @Override
        public String getUnit()
        {
            return "pH";
        }

        @Override
        public String getDown()
        {
            int nDown = getInt( "down", -1 );
            String result;
            if ( nDown < 0 )
            {
                result = "";
            }
            else if ( nDown >= 0 && nDown <= 1400 )
            {
                double temp = nDown / 100.0;
                // "#.00" prints no leading zero below 1. For example, 50 gives ".50", and only the
                // exact ".00" for 0 is rewritten as "0.00".
                DecimalFormat format = new DecimalFormat( "#.00", DecimalFormatSymbols.getInstance( Locale.US ) );
                result = format.format( temp );
                if ( result.equals( ".00" ) )
                {
                    result = "0.00";
                }
            }
            else
            {
                result = "N/A";
            }
            return result;
        }

        /**
         * Bounds for user input; the limit tip string explains them.
         */
        public double getUpperLimit()
        {
            return 14.0;
        }

        public double getLowerLimit()
        {
            return 0.0;
        }

        public String getLimitTips()
        {
            return StApplication.getContext().getString( R.string.ERROR_PH_ALARM_CONTROL_VALUE_FAIL );
        }
    }

    /**
     * ORP alarm details in whole millivolts, with bounds of -1000 to 1000.
     */
    static class SsaORPAlarmSetting extends SsaBaseAlarmSetting
    {
        @Override
        public int alarmType()
        {
            return RemoteCtrl.ORPProbeAlarmObj;
        }

        @Override
        public int probeType()
        {
            return RemoteCtrl.PhOrpProbeObj;
        }

        @Override
        public int deviceType()
        {
            return RemoteCtrl.ModuleDeviceObj;
        }

        @Override
        public String getUp()
        {
            // Because of the negative check, only zero or positive "up" values are shown; a
            // missing field (-1) gives "".
            int nUp = getInt( "up", -1 );
            String result;
            if ( nUp < 0 )
            {
                result = "";
            }
            else
            {
                result = nUp + "";
            }
            return result;
        }

        @Override
        public String getUnit()
        {
            return "mV";
        }

        @Override
        public String getDown()
        {
            // -10000 is the missing default. Any value below -1001 gives "", so down values from
            // -1001 up show as numbers, such as "-250".
            int nDown = getInt( "down", -10000 );
            String result;
            if ( nDown < -1001 )
            {
                result = "";
            }
            else
            {
                result = nDown + "";
            }
            return result;
        }

        public double getUpperLimit()
        {
            return 1000.0;
        }

        public double getLowerLimit()
        {
            return -1000.0;
        }

        public String getLimitTips()
        {
            return StApplication.getContext().getString( R.string.ERROR_ORP_ALARM_CONTROL_VALUE_FAIL );
        }
    }

    /**
     * Error alarm details. The list entries are water level controllers, and checkedItems holds
     * the numbers of those marked in the alarm's watermask.
     */
    static class SsaErrorAlarmSetting extends SsaBaseAlarmSetting
    {
        /**
         * Filled by getErrorAlarmDetailSetting and stays null for objects built any other way.
         */
        Set< Integer > checkedItems;

        @Override
        public int alarmType()
        {
            return RemoteCtrl.ErrorAlarmObj;
        }

        @Override
        public int probeType()
        {
            return RemoteCtrl.WaterLevelCtrlObj;
        }

        @Override
        public int deviceType()
        {
            return RemoteCtrl.ModuleDeviceObj;
        }
    }

    /**
     * Power probe alarm details. The controller stores millivolts, and the display shows volts.
     */
    static class SsaPowerProbeAlarmSetting extends SsaBaseAlarmSetting
    {
        @Override
        public int alarmType()
        {
            return RemoteCtrl.PowerProbeAlarmObj;
        }

        @Override
        public int probeType()
        {
            return RemoteCtrl.PowerProbeObj;
        }

        @Override
        public int deviceType()
        {
            return RemoteCtrl.ModuleDeviceObj;
        }

        @Override
        public String getUp()
        {
            // 0 shows as "0" and a missing or negative value as "". Readings below 4.5 V show as
            // "--", and others show three decimals; for example, 12500 gives "12.500".
            int nUp = getInt( "up", -1 );
            String result;
            if ( nUp < 0 )
            {
                result = "";
            }
            else if ( nUp == 0 )
            {
                result = "0";
            }
            else
            {
                double temp = nUp / 1000.0;
                // With "#.000", a value at or above 4.5 always has a digit before the point, so no
                // leading-zero case arises here.
                if ( temp < 4.5 )
                {
                    result = "--";
                }
                else
                {
                    DecimalFormat format = new DecimalFormat( "#.000", DecimalFormatSymbols.getInstance( Locale.US ) );
                    result = format.format( temp );
                }
            }
            return result;
        }

        @Override
        public String getUnit()
        {
            return "V";
        }

        @Override
        public String getDown()
        {
            // -10000 is the missing default, and anything below -1001 gives "". Values from -1001
            // to -1 give "--", because they are below 4.5 V once divided.
            int nDown = getInt( "down", -10000 );
            String result;
            if ( nDown < -1001 )
            {
                result = "";
            }
            else if ( nDown == 0 )
            {
                result = "0";
            }
            else
            {
                double temp = nDown / 1000.0;
                if ( temp < 4.5 )
                {
                    result = "--";
                }
                else
                {
                    DecimalFormat format = new DecimalFormat( "#.000", DecimalFormatSymbols.getInstance( Locale.US ) );
                    result = format.format( temp );
                }
            }
            return result;
        }

        /**
         * Input bounds in volts, with the upper value used as given.
         */
        public double getUpperLimit()
        {
            return 15.00100040435791;
        }

        public double getLowerLimit()
        {
            return 8.0;
        }

        public String getLimitTips()
        {
            return StApplication.getContext().getString( R.string.ERROR_POWER_ALARM_CONTROL_VOLTAGE_FAIL );
        }
    }

    /**
     * One row from a refresh*List reply. Its accessors read the alarm's number, enable flag and
     * state, and changeEnable switches the alarm on or off on the controller.
     */
    static class SsaCommonItem extends SsaJsonObject
    {
        public int getNum()
        {
            return getInt( "num", -1 );
        }

        public boolean enable()
        {
            // Only an admin value of exactly 1 counts as enabled; a missing field (-1) or any
            // other value reads as disabled.
            int admin = getInt( "admin", -1 );
            return ( 1 == admin );
        }

        public int state()
        {
            // Returns 0 when "state" is missing.
            return getInt( "state", 0 );
        }

        /**
         * Sends a SET with only the alarm's obj_id, num and new admin value. It returns true only
         * when the post succeeds and RemoteCtrl.checkChangeResult accepts the reply for "admin". A
         * missing obj_id or num throws before anything is sent and gives false.
         */
        public boolean changeEnable( boolean bEnable )
        {
            boolean bRet = false;
            try
            {
                Alarm alarm = new Alarm();
                // obj_id and num are copied from this row's JSON, so the change goes to the same
                // alarm the row came from.
                alarm.obj_id = getJsonObject().getInt( "obj_id" );
                alarm.admin = ( true == bEnable ) ? "1" : "0";
                alarm.num = getJsonObject().getString( "num" );
                bRet = RemoteCtrl.httpPost( alarm.toJSON(),
                        RemoteCtrl.OP_SET, false,
                        new HttpResponseTextResolver()
                        {
                            @Override
                            public boolean parseText( String responseText )
                            {
                                return RemoteCtrl.checkChangeResult( responseText, "admin" );
                            }
                        } );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

            return bRet;
        }
    }
}
