package com.qualcomm.msdc;

import android.os.Binder;

import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

/**
 * Helper that identifies the client by this app's own package and picks the middleware package
 * from the init params.
 */
public class ROWAppManagerHelper implements IMSDCCarrierSpecificAppManagerHelper {

    MSDCAppManagerInitParams params;
    
    @Override
    public String getCarrierSpecificName() {
        // The uid is used only for logging. The name returned is this app's package, whoever the
        // caller is.
        int uid = Binder.getCallingUid();
        MSDCLog.i("initializeMSDC : uid = " + uid );
        // Without an app context there is no package name.
        String packageName = MSDCApplication.getAppContext() == null ? null
                : MSDCApplication.getAppContext().getPackageName();
        return packageName;
    }

    @Override
    public String getPackageName() {
        // Null params, or a null or empty name, fall back to "com.qti.ltebc". Any other value is
        // trimmed, so a name of only spaces becomes "".
        String middlewarePackageName = params == null ? null : params.middlewarePackageName;
        String packageName = null;
        if (middlewarePackageName == null || middlewarePackageName.isEmpty()) {
            packageName = "com.qti.ltebc";
        }
        else {
            packageName = params.middlewarePackageName.trim();
        }
        return packageName;
    }

    @Override
    public MSDCRequest getMSDCRequest() {
        return MSDCRequest.getNewInstance();
    }

    @Override
    public void setParams(MSDCAppManagerInitParams pMSDCAppManagerInitParams,MSDCRequestQueue msdcRequestQueue) {
        // The queue argument is not kept.
        params = pMSDCAppManagerInitParams;
    }





}
