/*
 * Declares the app's GCM intent service, taking all behavior from HVGCMIntentService.
 */
package com.galnovio.magicsquare.mseed;

import com.galnovio.magicsquarebasic.HVGCMIntentService;

public class GCMIntentService extends HVGCMIntentService {

}
