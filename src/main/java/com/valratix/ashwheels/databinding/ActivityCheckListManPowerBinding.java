/*
 * Gives typed access to every view of the checklist screen's layout, so an activity can read and
 * set the form's yes/no answers and the odometer text without its own id lookups. inflate builds
 * the view tree from the layout resource and passes its root to bind. bind finds each required
 * view by id under that root, stops at the first one it cannot find and throws an exception naming
 * that id, or else passes all of them to the private constructor. Every field is final and is set
 * once in that constructor, so an instance only exists once every view has been found. topParent
 * and the private root are the same RelativeLayout object.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

/**
 * Instances come only from bind, directly or through either inflate overload, because the
 * constructor is private; each holds references to views of one inflated tree and owns none of
 * them beyond that.
 */
public final class ActivityCheckListManPowerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as topParent, since bind passes one cast of the
   * root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first in bind, so when several views are missing, the error names add_new ahead of
   * all others.
   */
  @NonNull
  public final Button addNew;

  /**
   * Each checklist item has three references, a RadioGroup and its Yes and No RadioButtons. Each
   * is found separately by its own id under the root, and the binding does not link a button to
   * its group.
   */
  @NonNull
  public final RadioGroup alarmGroup;

  @NonNull
  public final RadioButton alarmNo;

  @NonNull
  public final RadioButton alarmYes;

  @NonNull
  public final RadioGroup batteryTerminalGroup;

  @NonNull
  public final RadioButton batteryTerminalNo;

  @NonNull
  public final RadioButton batteryTerminalYes;

  @NonNull
  public final RadioGroup beaconGroup;

  @NonNull
  public final RadioButton beaconNo;

  @NonNull
  public final RadioButton beaconYes;

  @NonNull
  public final RadioGroup brakesGroup;

  @NonNull
  public final RadioButton brakesNo;

  @NonNull
  public final RadioButton brakesYes;

  @NonNull
  public final RadioGroup cameraGroup;

  @NonNull
  public final RadioButton cameraNo;

  @NonNull
  public final RadioButton cameraYes;

  @NonNull
  public final RadioGroup coolingGroup;

  @NonNull
  public final RadioButton coolingNo;

  @NonNull
  public final RadioButton coolingYes;

  @NonNull
  public final RadioGroup cylinderGroup;

  @NonNull
  public final RadioButton cylinderNo;

  @NonNull
  public final RadioButton cylinderYes;

  @NonNull
  public final RadioGroup electricalWireGroup;

  @NonNull
  public final RadioButton electricalWireNo;

  @NonNull
  public final RadioButton electricalWireYes;

  @NonNull
  public final RadioGroup engineGroup;

  @NonNull
  public final RadioButton engineNo;

  @NonNull
  public final RadioButton engineYes;

  @NonNull
  public final RadioGroup fireExtinguisherGroup;

  @NonNull
  public final RadioButton fireExtinguisherNo;

  @NonNull
  public final RadioButton fireExtinguisherYes;

  @NonNull
  public final RadioGroup forksGroup;

  @NonNull
  public final RadioButton forksNo;

  @NonNull
  public final RadioButton forksYes;

  @NonNull
  public final RadioGroup gaugesGroup;

  @NonNull
  public final RadioButton gaugesNo;

  @NonNull
  public final RadioButton gaugesYes;

  @NonNull
  public final RadioGroup hornGroup;

  @NonNull
  public final RadioButton hornNo;

  @NonNull
  public final RadioButton hornYes;

  @NonNull
  public final RadioGroup hydraulicGroup;

  @NonNull
  public final RadioButton hydraulicNo;

  @NonNull
  public final RadioButton hydraulicYes;

  /**
   * The only text input bound here; its lookup sits between the hydraulic and operationLifting
   * items because the lookups follow field order.
   */
  @NonNull
  public final EditText inputOddoMeter;

  @NonNull
  public final RadioGroup operationLiftingGroup;

  @NonNull
  public final RadioButton operationLiftingNo;

  @NonNull
  public final RadioButton operationLiftingYes;

  @NonNull
  public final RadioGroup overallOperationGroup;

  @NonNull
  public final RadioButton overallOperationNo;

  @NonNull
  public final RadioButton overallOperationYes;

  @NonNull
  public final RadioGroup petrolGroup;

  @NonNull
  public final RadioButton petrolNo;

  @NonNull
  public final RadioButton petrolYes;

  /**
   * A RelativeLayout found by its own id, distinct from progressCircular; both must exist in the
   * layout even if they start hidden, or bind fails.
   */
  @NonNull
  public final RelativeLayout progresIndicator;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final RadioGroup safetyGroup;

  @NonNull
  public final RadioButton safetyNo;

  @NonNull
  public final RadioButton safetyYes;

  @NonNull
  public final RadioGroup sideViewGroup;

  @NonNull
  public final RadioButton sideViewNo;

  @NonNull
  public final RadioButton sideViewYes;

  @NonNull
  public final RadioGroup steeringGroup;

  @NonNull
  public final RadioButton steeringNo;

  @NonNull
  public final RadioButton steeringYes;

  @NonNull
  public final RadioGroup stickerGroup;

  @NonNull
  public final RadioButton stickerNo;

  @NonNull
  public final RadioButton stickerYes;

  /**
   * The appcompat Toolbar, not the framework one; a framework Toolbar with this id would fail at
   * the cast in bind rather than take the missing-view path.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Not looked up by id: bind fills it by casting the root view, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout topParent;

  @NonNull
  public final RadioGroup wheelGroup;

  @NonNull
  public final RadioButton wheelNo;

  @NonNull
  public final RadioButton wheelYes;

  /**
   * Arguments are positional, and most share a type (RadioGroup or RadioButton), so the order here
   * must match the call in bind exactly. Swapping two RadioButton arguments still compiles and
   * would quietly bind the wrong buttons.
   */
  private ActivityCheckListManPowerBinding(@NonNull RelativeLayout rootView, @NonNull Button addNew,
      @NonNull RadioGroup alarmGroup, @NonNull RadioButton alarmNo, @NonNull RadioButton alarmYes,
      @NonNull RadioGroup batteryTerminalGroup, @NonNull RadioButton batteryTerminalNo,
      @NonNull RadioButton batteryTerminalYes, @NonNull RadioGroup beaconGroup,
      @NonNull RadioButton beaconNo, @NonNull RadioButton beaconYes,
      @NonNull RadioGroup brakesGroup, @NonNull RadioButton brakesNo,
      @NonNull RadioButton brakesYes, @NonNull RadioGroup cameraGroup,
      @NonNull RadioButton cameraNo, @NonNull RadioButton cameraYes,
      @NonNull RadioGroup coolingGroup, @NonNull RadioButton coolingNo,
      @NonNull RadioButton coolingYes, @NonNull RadioGroup cylinderGroup,
      @NonNull RadioButton cylinderNo, @NonNull RadioButton cylinderYes,
      @NonNull RadioGroup electricalWireGroup, @NonNull RadioButton electricalWireNo,
      @NonNull RadioButton electricalWireYes, @NonNull RadioGroup engineGroup,
      @NonNull RadioButton engineNo, @NonNull RadioButton engineYes,
      @NonNull RadioGroup fireExtinguisherGroup, @NonNull RadioButton fireExtinguisherNo,
      @NonNull RadioButton fireExtinguisherYes, @NonNull RadioGroup forksGroup,
      @NonNull RadioButton forksNo, @NonNull RadioButton forksYes,
      @NonNull RadioGroup gaugesGroup, @NonNull RadioButton gaugesNo,
      @NonNull RadioButton gaugesYes, @NonNull RadioGroup hornGroup, @NonNull RadioButton hornNo,
      @NonNull RadioButton hornYes, @NonNull RadioGroup hydraulicGroup,
      @NonNull RadioButton hydraulicNo, @NonNull RadioButton hydraulicYes,
      @NonNull EditText inputOddoMeter, @NonNull RadioGroup operationLiftingGroup,
      @NonNull RadioButton operationLiftingNo, @NonNull RadioButton operationLiftingYes,
      @NonNull RadioGroup overallOperationGroup, @NonNull RadioButton overallOperationNo,
      @NonNull RadioButton overallOperationYes, @NonNull RadioGroup petrolGroup,
      @NonNull RadioButton petrolNo, @NonNull RadioButton petrolYes,
      @NonNull RelativeLayout progresIndicator, @NonNull ProgressBar progressCircular,
      @NonNull RadioGroup safetyGroup, @NonNull RadioButton safetyNo, @NonNull RadioButton safetyYes,
      @NonNull RadioGroup sideViewGroup, @NonNull RadioButton sideViewNo,
      @NonNull RadioButton sideViewYes, @NonNull RadioGroup steeringGroup,
      @NonNull RadioButton steeringNo, @NonNull RadioButton steeringYes,
      @NonNull RadioGroup stickerGroup, @NonNull RadioButton stickerNo,
      @NonNull RadioButton stickerYes, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout topParent, @NonNull RadioGroup wheelGroup,
      @NonNull RadioButton wheelNo, @NonNull RadioButton wheelYes) {
    // Plain assignments with no checks; non-null values are ensured by bind, which returns before
    // this constructor if any lookup fails.
    this.rootView = rootView;
    this.addNew = addNew;
    this.alarmGroup = alarmGroup;
    this.alarmNo = alarmNo;
    this.alarmYes = alarmYes;
    this.batteryTerminalGroup = batteryTerminalGroup;
    this.batteryTerminalNo = batteryTerminalNo;
    this.batteryTerminalYes = batteryTerminalYes;
    this.beaconGroup = beaconGroup;
    this.beaconNo = beaconNo;
    this.beaconYes = beaconYes;
    this.brakesGroup = brakesGroup;
    this.brakesNo = brakesNo;
    this.brakesYes = brakesYes;
    this.cameraGroup = cameraGroup;
    this.cameraNo = cameraNo;
    this.cameraYes = cameraYes;
    this.coolingGroup = coolingGroup;
    this.coolingNo = coolingNo;
    this.coolingYes = coolingYes;
    this.cylinderGroup = cylinderGroup;
    this.cylinderNo = cylinderNo;
    this.cylinderYes = cylinderYes;
    this.electricalWireGroup = electricalWireGroup;
    this.electricalWireNo = electricalWireNo;
    this.electricalWireYes = electricalWireYes;
    this.engineGroup = engineGroup;
    this.engineNo = engineNo;
    this.engineYes = engineYes;
    this.fireExtinguisherGroup = fireExtinguisherGroup;
    this.fireExtinguisherNo = fireExtinguisherNo;
    this.fireExtinguisherYes = fireExtinguisherYes;
    this.forksGroup = forksGroup;
    this.forksNo = forksNo;
    this.forksYes = forksYes;
    this.gaugesGroup = gaugesGroup;
    this.gaugesNo = gaugesNo;
    this.gaugesYes = gaugesYes;
    this.hornGroup = hornGroup;
    this.hornNo = hornNo;
    this.hornYes = hornYes;
    this.hydraulicGroup = hydraulicGroup;
    this.hydraulicNo = hydraulicNo;
    this.hydraulicYes = hydraulicYes;
    this.inputOddoMeter = inputOddoMeter;
    this.operationLiftingGroup = operationLiftingGroup;
    this.operationLiftingNo = operationLiftingNo;
    this.operationLiftingYes = operationLiftingYes;
    this.overallOperationGroup = overallOperationGroup;
    this.overallOperationNo = overallOperationNo;
    this.overallOperationYes = overallOperationYes;
    this.petrolGroup = petrolGroup;
    this.petrolNo = petrolNo;
    this.petrolYes = petrolYes;
    this.progresIndicator = progresIndicator;
    this.progressCircular = progressCircular;
    this.safetyGroup = safetyGroup;
    this.safetyNo = safetyNo;
    this.safetyYes = safetyYes;
    this.sideViewGroup = sideViewGroup;
    this.sideViewNo = sideViewNo;
    this.sideViewYes = sideViewYes;
    this.steeringGroup = steeringGroup;
    this.steeringNo = steeringNo;
    this.steeringYes = steeringYes;
    this.stickerGroup = stickerGroup;
    this.stickerNo = stickerNo;
    this.stickerYes = stickerYes;
    this.toolbar = toolbar;
    this.topParent = topParent;
    this.wheelGroup = wheelGroup;
    this.wheelNo = wheelNo;
    this.wheelYes = wheelYes;
  }

  /**
   * Satisfies ViewBinding with the narrower RelativeLayout return type, so callers can pass it to
   * setContentView or use it as a layout without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Under LayoutInflater's rules, a null parent means
   * layout parameters on the layout's root element are not applied, which suits an activity that
   * then calls setContentView on getRoot.
   */
  @NonNull
  public static ActivityCheckListManPowerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument overload; false is required here because there is no parent
    // to attach to.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: if attachToParent is true, parent must be non-null, because addView is called on
   * it directly. Any missing-view exception from bind passes through to the caller unchanged.
   */
  @NonNull
  public static ActivityCheckListManPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, whatever attachToParent says. With true, LayoutInflater
    // returns the parent instead of the inflated root, and bind would then search and cast the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_check_list_man_power, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation keeps root pointing at the layout's own top view while
      // still giving the caller an attached tree.
      parent.addView(root);
    }
    // The binding's root is the inflated layout root, never parent, even when attached.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout, since it is cast twice below. A view of
   * another type still goes through every lookup first, so a missing view is reported by the
   * NullPointerException before the ClassCastException can happen.
   */
  @NonNull
  public static ActivityCheckListManPowerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id set, for the error below.
    int id;
    // id is declared outside the labeled block so it still holds the last attempted id after a
    // break; this is how the error below knows which view failed without a separate variable.
    missingId: {
      // Lookups run in field order, so the first missing id in this order is the one reported. If
      // both alarm_no and wheel_yes are absent, the check on alarm_no breaks first and only
      // alarm_no appears in the message.
      id = R.id.add_new;
      // findChildViewById is generic, and the result type comes from this local's declared type,
      // so a view with this id but another class raises ClassCastException here rather than taking
      // the missing-view path.
      Button addNew = ViewBindings.findChildViewById(rootView, id);
      if (addNew == null) {
        break missingId;
      }

      id = R.id.alarm_group;
      RadioGroup alarmGroup = ViewBindings.findChildViewById(rootView, id);
      if (alarmGroup == null) {
        break missingId;
      }

      id = R.id.alarm_no;
      RadioButton alarmNo = ViewBindings.findChildViewById(rootView, id);
      if (alarmNo == null) {
        break missingId;
      }

      id = R.id.alarm_yes;
      RadioButton alarmYes = ViewBindings.findChildViewById(rootView, id);
      if (alarmYes == null) {
        break missingId;
      }

      // The id mixes camelCase and an underscore, unlike most others; the constant name must match
      // the layout's id exactly, or this stops compiling.
      id = R.id.batteryTerminal_group;
      RadioGroup batteryTerminalGroup = ViewBindings.findChildViewById(rootView, id);
      if (batteryTerminalGroup == null) {
        break missingId;
      }

      id = R.id.batteryTerminal_no;
      RadioButton batteryTerminalNo = ViewBindings.findChildViewById(rootView, id);
      if (batteryTerminalNo == null) {
        break missingId;
      }

      id = R.id.batteryTerminal_yes;
      RadioButton batteryTerminalYes = ViewBindings.findChildViewById(rootView, id);
      if (batteryTerminalYes == null) {
        break missingId;
      }

      id = R.id.beacon_group;
      RadioGroup beaconGroup = ViewBindings.findChildViewById(rootView, id);
      if (beaconGroup == null) {
        break missingId;
      }

      id = R.id.beacon_no;
      RadioButton beaconNo = ViewBindings.findChildViewById(rootView, id);
      if (beaconNo == null) {
        break missingId;
      }

      id = R.id.beacon_yes;
      RadioButton beaconYes = ViewBindings.findChildViewById(rootView, id);
      if (beaconYes == null) {
        break missingId;
      }

      id = R.id.brakes_group;
      RadioGroup brakesGroup = ViewBindings.findChildViewById(rootView, id);
      if (brakesGroup == null) {
        break missingId;
      }

      id = R.id.brakes_no;
      RadioButton brakesNo = ViewBindings.findChildViewById(rootView, id);
      if (brakesNo == null) {
        break missingId;
      }

      id = R.id.brakes_yes;
      RadioButton brakesYes = ViewBindings.findChildViewById(rootView, id);
      if (brakesYes == null) {
        break missingId;
      }

      id = R.id.camera_group;
      RadioGroup cameraGroup = ViewBindings.findChildViewById(rootView, id);
      if (cameraGroup == null) {
        break missingId;
      }

      id = R.id.camera_no;
      RadioButton cameraNo = ViewBindings.findChildViewById(rootView, id);
      if (cameraNo == null) {
        break missingId;
      }

      id = R.id.camera_yes;
      RadioButton cameraYes = ViewBindings.findChildViewById(rootView, id);
      if (cameraYes == null) {
        break missingId;
      }

      id = R.id.cooling_group;
      RadioGroup coolingGroup = ViewBindings.findChildViewById(rootView, id);
      if (coolingGroup == null) {
        break missingId;
      }

      id = R.id.cooling_no;
      RadioButton coolingNo = ViewBindings.findChildViewById(rootView, id);
      if (coolingNo == null) {
        break missingId;
      }

      id = R.id.cooling_yes;
      RadioButton coolingYes = ViewBindings.findChildViewById(rootView, id);
      if (coolingYes == null) {
        break missingId;
      }

      id = R.id.cylinder_group;
      RadioGroup cylinderGroup = ViewBindings.findChildViewById(rootView, id);
      if (cylinderGroup == null) {
        break missingId;
      }

      id = R.id.cylinder_no;
      RadioButton cylinderNo = ViewBindings.findChildViewById(rootView, id);
      if (cylinderNo == null) {
        break missingId;
      }

      id = R.id.cylinder_yes;
      RadioButton cylinderYes = ViewBindings.findChildViewById(rootView, id);
      if (cylinderYes == null) {
        break missingId;
      }

      id = R.id.electricalWire_group;
      RadioGroup electricalWireGroup = ViewBindings.findChildViewById(rootView, id);
      if (electricalWireGroup == null) {
        break missingId;
      }

      id = R.id.electricalWire_no;
      RadioButton electricalWireNo = ViewBindings.findChildViewById(rootView, id);
      if (electricalWireNo == null) {
        break missingId;
      }

      id = R.id.electricalWire_yes;
      RadioButton electricalWireYes = ViewBindings.findChildViewById(rootView, id);
      if (electricalWireYes == null) {
        break missingId;
      }

      id = R.id.engine_group;
      RadioGroup engineGroup = ViewBindings.findChildViewById(rootView, id);
      if (engineGroup == null) {
        break missingId;
      }

      id = R.id.engine_no;
      RadioButton engineNo = ViewBindings.findChildViewById(rootView, id);
      if (engineNo == null) {
        break missingId;
      }

      id = R.id.engine_yes;
      RadioButton engineYes = ViewBindings.findChildViewById(rootView, id);
      if (engineYes == null) {
        break missingId;
      }

      id = R.id.fireExtinguisher_group;
      RadioGroup fireExtinguisherGroup = ViewBindings.findChildViewById(rootView, id);
      if (fireExtinguisherGroup == null) {
        break missingId;
      }

      id = R.id.fireExtinguisher_no;
      RadioButton fireExtinguisherNo = ViewBindings.findChildViewById(rootView, id);
      if (fireExtinguisherNo == null) {
        break missingId;
      }

      id = R.id.fireExtinguisher_yes;
      RadioButton fireExtinguisherYes = ViewBindings.findChildViewById(rootView, id);
      if (fireExtinguisherYes == null) {
        break missingId;
      }

      id = R.id.forks_group;
      RadioGroup forksGroup = ViewBindings.findChildViewById(rootView, id);
      if (forksGroup == null) {
        break missingId;
      }

      id = R.id.forks_no;
      RadioButton forksNo = ViewBindings.findChildViewById(rootView, id);
      if (forksNo == null) {
        break missingId;
      }

      id = R.id.forks_yes;
      RadioButton forksYes = ViewBindings.findChildViewById(rootView, id);
      if (forksYes == null) {
        break missingId;
      }

      id = R.id.gauges_group;
      RadioGroup gaugesGroup = ViewBindings.findChildViewById(rootView, id);
      if (gaugesGroup == null) {
        break missingId;
      }

      id = R.id.gauges_no;
      RadioButton gaugesNo = ViewBindings.findChildViewById(rootView, id);
      if (gaugesNo == null) {
        break missingId;
      }

      id = R.id.gauges_yes;
      RadioButton gaugesYes = ViewBindings.findChildViewById(rootView, id);
      if (gaugesYes == null) {
        break missingId;
      }

      id = R.id.horn_group;
      RadioGroup hornGroup = ViewBindings.findChildViewById(rootView, id);
      if (hornGroup == null) {
        break missingId;
      }

      id = R.id.horn_no;
      RadioButton hornNo = ViewBindings.findChildViewById(rootView, id);
      if (hornNo == null) {
        break missingId;
      }

      id = R.id.horn_yes;
      RadioButton hornYes = ViewBindings.findChildViewById(rootView, id);
      if (hornYes == null) {
        break missingId;
      }

      id = R.id.hydraulic_group;
      RadioGroup hydraulicGroup = ViewBindings.findChildViewById(rootView, id);
      if (hydraulicGroup == null) {
        break missingId;
      }

      id = R.id.hydraulic_no;
      RadioButton hydraulicNo = ViewBindings.findChildViewById(rootView, id);
      if (hydraulicNo == null) {
        break missingId;
      }

      id = R.id.hydraulic_yes;
      RadioButton hydraulicYes = ViewBindings.findChildViewById(rootView, id);
      if (hydraulicYes == null) {
        break missingId;
      }

      // The odometer field must be an EditText; a TextView with this id would fail at this
      // assignment with ClassCastException, not with the missing-view message.
      id = R.id.input_oddoMeter;
      EditText inputOddoMeter = ViewBindings.findChildViewById(rootView, id);
      if (inputOddoMeter == null) {
        break missingId;
      }

      id = R.id.operationLifting_group;
      RadioGroup operationLiftingGroup = ViewBindings.findChildViewById(rootView, id);
      if (operationLiftingGroup == null) {
        break missingId;
      }

      id = R.id.operationLifting_no;
      RadioButton operationLiftingNo = ViewBindings.findChildViewById(rootView, id);
      if (operationLiftingNo == null) {
        break missingId;
      }

      id = R.id.operationLifting_yes;
      RadioButton operationLiftingYes = ViewBindings.findChildViewById(rootView, id);
      if (operationLiftingYes == null) {
        break missingId;
      }

      id = R.id.overallOperation_group;
      RadioGroup overallOperationGroup = ViewBindings.findChildViewById(rootView, id);
      if (overallOperationGroup == null) {
        break missingId;
      }

      id = R.id.overallOperation_no;
      RadioButton overallOperationNo = ViewBindings.findChildViewById(rootView, id);
      if (overallOperationNo == null) {
        break missingId;
      }

      id = R.id.overallOperation_yes;
      RadioButton overallOperationYes = ViewBindings.findChildViewById(rootView, id);
      if (overallOperationYes == null) {
        break missingId;
      }

      id = R.id.petrol_group;
      RadioGroup petrolGroup = ViewBindings.findChildViewById(rootView, id);
      if (petrolGroup == null) {
        break missingId;
      }

      id = R.id.petrol_no;
      RadioButton petrolNo = ViewBindings.findChildViewById(rootView, id);
      if (petrolNo == null) {
        break missingId;
      }

      id = R.id.petrol_yes;
      RadioButton petrolYes = ViewBindings.findChildViewById(rootView, id);
      if (petrolYes == null) {
        break missingId;
      }

      // The progress container and its bar are both required; removing either from the layout
      // makes every bind throw, even if the screen never shows progress.
      id = R.id.progres_indicator;
      RelativeLayout progresIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progresIndicator == null) {
        break missingId;
      }

      // Declared as ProgressBar, so any ProgressBar subclass with this id is accepted.
      id = R.id.progress_circular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.safety_group;
      RadioGroup safetyGroup = ViewBindings.findChildViewById(rootView, id);
      if (safetyGroup == null) {
        break missingId;
      }

      id = R.id.safety_no;
      RadioButton safetyNo = ViewBindings.findChildViewById(rootView, id);
      if (safetyNo == null) {
        break missingId;
      }

      id = R.id.safety_yes;
      RadioButton safetyYes = ViewBindings.findChildViewById(rootView, id);
      if (safetyYes == null) {
        break missingId;
      }

      id = R.id.sideView_group;
      RadioGroup sideViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (sideViewGroup == null) {
        break missingId;
      }

      id = R.id.sideView_no;
      RadioButton sideViewNo = ViewBindings.findChildViewById(rootView, id);
      if (sideViewNo == null) {
        break missingId;
      }

      id = R.id.sideView_yes;
      RadioButton sideViewYes = ViewBindings.findChildViewById(rootView, id);
      if (sideViewYes == null) {
        break missingId;
      }

      id = R.id.steering_group;
      RadioGroup steeringGroup = ViewBindings.findChildViewById(rootView, id);
      if (steeringGroup == null) {
        break missingId;
      }

      id = R.id.steering_no;
      RadioButton steeringNo = ViewBindings.findChildViewById(rootView, id);
      if (steeringNo == null) {
        break missingId;
      }

      id = R.id.steering_yes;
      RadioButton steeringYes = ViewBindings.findChildViewById(rootView, id);
      if (steeringYes == null) {
        break missingId;
      }

      id = R.id.sticker_group;
      RadioGroup stickerGroup = ViewBindings.findChildViewById(rootView, id);
      if (stickerGroup == null) {
        break missingId;
      }

      id = R.id.sticker_no;
      RadioButton stickerNo = ViewBindings.findChildViewById(rootView, id);
      if (stickerNo == null) {
        break missingId;
      }

      id = R.id.sticker_yes;
      RadioButton stickerYes = ViewBindings.findChildViewById(rootView, id);
      if (stickerYes == null) {
        break missingId;
      }

      // Declared as the appcompat Toolbar, so a framework android.widget.Toolbar with this id
      // would fail with ClassCastException at this assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // No id is assigned and no lookup is done, because this is the root itself. If the cast
      // fails, id still holds the toolbar id, but the ClassCastException leaves bind before the
      // missing-id message is built.
      RelativeLayout topParent = (RelativeLayout) rootView;

      // Lookups go on after topParent, so the wheel views are checked last and are reported only
      // when every earlier view was found.
      id = R.id.wheel_group;
      RadioGroup wheelGroup = ViewBindings.findChildViewById(rootView, id);
      if (wheelGroup == null) {
        break missingId;
      }

      id = R.id.wheel_no;
      RadioButton wheelNo = ViewBindings.findChildViewById(rootView, id);
      if (wheelNo == null) {
        break missingId;
      }

      id = R.id.wheel_yes;
      RadioButton wheelYes = ViewBindings.findChildViewById(rootView, id);
      if (wheelYes == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null. The root is cast
      // again and passed both as rootView and, through topParent, as the topParent field.
      return new ActivityCheckListManPowerBinding((RelativeLayout) rootView, addNew, alarmGroup,
          alarmNo, alarmYes, batteryTerminalGroup, batteryTerminalNo, batteryTerminalYes,
          beaconGroup, beaconNo, beaconYes, brakesGroup, brakesNo, brakesYes, cameraGroup,
          cameraNo, cameraYes, coolingGroup, coolingNo, coolingYes, cylinderGroup, cylinderNo,
          cylinderYes, electricalWireGroup, electricalWireNo, electricalWireYes, engineGroup,
          engineNo, engineYes, fireExtinguisherGroup, fireExtinguisherNo, fireExtinguisherYes,
          forksGroup, forksNo, forksYes, gaugesGroup, gaugesNo, gaugesYes, hornGroup, hornNo,
          hornYes, hydraulicGroup, hydraulicNo, hydraulicYes, inputOddoMeter, operationLiftingGroup,
          operationLiftingNo, operationLiftingYes, overallOperationGroup, overallOperationNo,
          overallOperationYes, petrolGroup, petrolNo, petrolYes, progresIndicator, progressCircular,
          safetyGroup, safetyNo, safetyYes, sideViewGroup, sideViewNo, sideViewYes, steeringGroup,
          steeringNo, steeringYes, stickerGroup, stickerNo, stickerYes, toolbar, topParent,
          wheelGroup, wheelNo, wheelYes);
    }
    // Reached only through a break, with id set to the failed lookup. getResourceName turns the
    // integer into its full resource name, so the message names the layout id rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so it passes through both inflate overloads to the
    // caller. A layout missing a required view fails here on every bind, not later when a field is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
