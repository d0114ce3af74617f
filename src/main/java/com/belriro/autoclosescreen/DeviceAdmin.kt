/*
 * Declares the device-admin receiver component, adding nothing to DeviceAdminReceiver's default
 * handling.
 */
package com.belriro.autoclosescreen

import android.app.admin.DeviceAdminReceiver

class DeviceAdmin : DeviceAdminReceiver()
