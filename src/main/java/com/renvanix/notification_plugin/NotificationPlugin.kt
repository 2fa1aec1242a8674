/*
 * Opens the "notification_plugin" method channel once both a Flutter engine and an activity are
 * attached. The engine binding is stored first, and each activity attach or reattach builds a new
 * channel and NotificationMethodHandler from the application context and calls
 * WxShare.INSTANCE.register. Detach callbacks only clear the stored bindings.
 */
package com.renvanix.notification_plugin

import android.app.Activity
import android.app.Application
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry.Registrar

class NotificationPlugin : FlutterPlugin, ActivityAware {

  private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null
  private var activityBinding: ActivityPluginBinding? = null

  private var methodHandler: NotificationMethodHandler? = null

  private var channel: MethodChannel? = null

  companion object

  private fun setup(
          binaryMessenger: BinaryMessenger,
          application: Application,
          activity: Activity,
          registrar: Registrar?,
          activityBinding: ActivityPluginBinding) {
    channel = MethodChannel(binaryMessenger, "notification_plugin")
    methodHandler = NotificationMethodHandler(application)
    channel!!.setMethodCallHandler(methodHandler!!)
    WxShare.INSTANCE.register(application)
  }

  private fun detachActivity() {
    activityBinding = null
  }

  override fun onDetachedFromActivity() {
    detachActivity()
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    flutterPluginBinding = binding
  }

  /**
   * Needs onAttachedToEngine to have run first, or the flutterPluginBinding!! dereference throws;
   * the application context must also be an Application, or the cast throws.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activityBinding = binding
    setup(
            flutterPluginBinding!!.getBinaryMessenger(),
            flutterPluginBinding!!.getApplicationContext() as Application,
            activityBinding!!.getActivity(),
            null,
            activityBinding!!)
  }

  /**
   * Takes the same path as a full detach, so only the activity binding is dropped.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    flutterPluginBinding = null
  }

  /**
   * Reattaching repeats the full setup, replacing the previous channel and handler.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }
}
