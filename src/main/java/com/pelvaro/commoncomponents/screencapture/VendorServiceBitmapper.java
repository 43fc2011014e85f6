package com.pelvaro.commoncomponents.screencapture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Display;
import android.view.WindowManager;

import com.pelvaro.commoncomponents.jni.CommonComponentsUtils;
import com.pelvaro.commoncomponents.screencapture.aidl.IVendorService;
import com.pelvaro.commoncomponents.screencapture.capturer.ParceableScreenShot;
import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.Promise;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class VendorServiceBitmapper implements IBitmapper
{
    private IVendorService _vendorService;
    private Context _context;
    private int _width;
    private int _height;

    public final Promise<IBitmapper> promise = new Promise<IBitmapper>();
    protected Promise<IBitmapper> getPromise(){ return promise; }

    private final ServiceConnection _vendorServiceConnection = new ServiceConnection()
    {
    	@Override
    	public void onServiceConnected(ComponentName component, IBinder service)
    	{
    		Log.debug("ScreenCapture: ServiceConnection() Screen Capture Service Connected.");
    		_vendorService = VendorService.get(service);
    		if (_vendorService != null) 
    		{
    			WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
    			Display display = windowManager.getDefaultDisplay();
    			Point point = new Point();				
    			display.getSize(point);
    			setSize(point.x, point.y);
    			promise.resolve(VendorServiceBitmapper.this);
    		}
    		else
    			promise.reject(new ScreenCaptureException("ScreenCapture: Vendor Service failed to bind."));
    	}

    	public void onServiceDisconnected(ComponentName component)
    	{
    		Log.debug("ScreenCapture: Screen Capture Service disconnected");
    	}
    };

    public VendorServiceBitmapper(Context context, int deviceCfgResourceId)
    {
        Log.debug("ScreenCapture: creating VendorServiceBitmapper");
        
        _context = context;

        JSONScreenCaptureConfigurationManager cfgMgr = new JSONScreenCaptureConfigurationManager(context, deviceCfgResourceId, new JSONScreenCaptureDeviceInfo());
        cfgMgr.getPromise().then(new IPromise.Runnable<IScreenCaptureConfigurationManager>()
        {
            @Override
            public void run(IScreenCaptureConfigurationManager mgr)
            {
                String pkg = mgr.getServicePackage();
                String serviceClass = mgr.getServiceClass();
                String action = pkg;

                Intent serviceIntent = new Intent(action);
                serviceIntent.setClass(_context, SamsungScreenCaptureService.class);	

                boolean result = _context.bindService(serviceIntent, _vendorServiceConnection, Context.BIND_AUTO_CREATE);
                if (!result)
                {
                    Log.error("ScreenCapture: Screen Capture Service not installed!");
                }
                else
                {
                    Log.debug("ScreenCapture: Screen Capture Service bound!");
                }
            }
        }).error(new IPromise.Runnable<Exception>()
        {
            @Override
            public void run(Exception ex)
            {
                promise.reject(new ScreenCaptureException("ScreenCapture: Screen Capture not supported on this device.", ex));
            }
        });
    }

    public IVendorService getVendorService()
    {
        return _vendorService;
    }

    @Override
    public Bitmap getBitmap()
    {
    	Bitmap retVal = null;

    	ParceableScreenShot screenShot = null;
    	try 
    	{
    		synchronized (this) 
    		{
				screenShot = _vendorService.captureScreen(_width, _height);
			}
		} 
    	catch (RemoteException e) 
    	{
    		Log.error("ScreenCapture: _vendorService.captureScreen exception", e);
    		return retVal;
		}
    	
		// now the returned pixel buffer
		ParcelFileDescriptor serializedBuffer = screenShot.getFileDescriptor();

		if(null != serializedBuffer)
		{
			byte[] pixelBuffer = new byte[screenShot.getFileSize()];
			
			FileInputStream fileInputStream = new FileInputStream(serializedBuffer.getFileDescriptor());
			DataInputStream dataInputStream = new DataInputStream(fileInputStream);
			
			try
			{
				fileInputStream.getChannel().position(0);
			    dataInputStream.readFully(pixelBuffer);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				try 
				{
					if(null != dataInputStream)
					{
						dataInputStream.close();
						dataInputStream = null;
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return retVal;
				}
			}
			
			int fileWidth = screenShot.getScreenWidth();
			int fileHeight = screenShot.getScreenHeight();
			int stride = screenShot.getStride();
			if (fileWidth > 0 && fileHeight > 0)
			{
				retVal = Bitmap.createBitmap(fileWidth, fileHeight, Bitmap.Config.ARGB_8888);
				CommonComponentsUtils.getInstance().convertToBitmap(fileWidth, fileHeight, stride, pixelBuffer, retVal);
			}
		}
		
		return retVal;
    }

    public synchronized void setSize(int width, int height)
    {
        _width = width;
        _height = height;
    }

    @Override
    public void dispose()
	{
		_context.unbindService(_vendorServiceConnection);
	}
}
