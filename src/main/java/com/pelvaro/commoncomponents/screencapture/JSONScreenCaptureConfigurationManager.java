package com.pelvaro.commoncomponents.screencapture;

import android.content.Context;

import com.pelvaro.commoncomponents.utils.Promise;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONScreenCaptureConfigurationManager 
{   
    private String _package = null;
    private String _name = null;
    private String _intent = null;

    private String _devName = null;
    private boolean _matchFound = false;

    public final Promise<IScreenCaptureConfigurationManager> promise = new Promise<IScreenCaptureConfigurationManager>();
    public Promise<IScreenCaptureConfigurationManager> getPromise(){ return promise; }

    public JSONScreenCaptureConfigurationManager(Context context, int rawId)
    {
        JSONScreenCaptureDeviceInfo devInfo = new JSONScreenCaptureDeviceInfo();   
        _devName = devInfo.getDeviceName();
        
        _init(context, rawId);
    }

    public JSONScreenCaptureConfigurationManager(Context context, int rawId, IDeviceInfo customInfo)
    {
        _devName = customInfo.getDeviceName();

        _init(context, rawId);
    }

    private void _init(Context context, int rawId)
    {
        try
        {       
            // This can't be a promise in this case
            // The caller is expecting this to immediately return the promise
            InputStream devicesRaw = context.getResources().openRawResource(rawId);
            _readDevices(devicesRaw);
            
            promise.resolve(new IScreenCaptureConfigurationManager()
            {                
                @Override public String getServicePackage() { return _package; }       
                @Override public String getServiceClass() { return _name; }     
                @Override public String getServiceIntent() { return _intent; } 
            });
        }

        catch(Exception e)
        {
            promise.reject(e);
        }
    }

    private void _readDevices(InputStream devicesRaw) 
            throws Exception
    {
        BufferedReader devicesRawReader = new BufferedReader(new InputStreamReader(devicesRaw));

        String strJSON = _readConfigurationFile(devicesRawReader);

        JSONObject jsonObject = new JSONObject(strJSON);
        JSONArray jsonArray = jsonObject.getJSONArray("devices");

        for(int i = 0; i < jsonArray.length(); ++i)
        {
            JSONObject regexp = jsonArray.getJSONObject(i).getJSONObject("regexp");
            String include = regexp.getString("include");

            if(_doesDeviceMatch(include) 
                    && !(regexp.has("exclude") && _doesDeviceMatch(regexp.getString("exclude"))))
            {
                _matchFound = true;
                _configureDeviceService(jsonArray.getJSONObject(i));
                break;
            }          
        }

        if(!_matchFound)
            promise.reject(new IScreenCaptureConfigurationManager.DeviceNotFoundException());

        // else it is resolved in _init
    }

    private String _readConfigurationFile(BufferedReader reader)
            throws Exception
    {
        StringBuilder strConfig = new StringBuilder();
        String line = reader.readLine();
        while(null != line)
        {
            strConfig.append(line);
            line = reader.readLine();
        }

        return strConfig.toString();
    }

    public void _configureDeviceService(JSONObject jsonDevice)
            throws JSONException
    {
        JSONObject service = jsonDevice.getJSONObject("service");
        _package = service.getString("package");
        _name = service.getString("class");

        _intent = jsonDevice.getJSONObject("intent").getString("package");
    }

    private boolean _doesDeviceMatch(String input)
            throws Exception
    {
        return _devName.matches(input);
    }

    public boolean isSupported(){ return _matchFound; }
}
