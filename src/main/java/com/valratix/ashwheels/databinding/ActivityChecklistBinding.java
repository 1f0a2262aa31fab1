/*
 * Binds the views of the activity_checklist layout to typed final fields, so callers can use them
 * without doing their own lookups. A caller gets an instance from inflate, which inflates the
 * layout and passes its root to bind, or calls bind directly on a root that is already inflated.
 * bind looks up each child id in a fixed order inside a labeled block. The private constructor
 * runs only after every one of those lookups has returned a view, so each looked-up field of a
 * built instance is non-null. If a lookup fails, the block is left early and a
 * NullPointerException names the id that was missing; there are no static fields, so each call
 * produces a new, independent object.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

/**
 * Holds references to views of the checklist layout plus its root. Every field is final and set
 * once by the constructor, so the binding itself cannot change after bind returns, though the
 * views it points to stay mutable. Replacing the layout means creating a new binding rather than
 * updating this one.
 */
public final class ActivityChecklistBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind passes the same object to topParent, so
   * the two fields always hold the same reference.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The RadioGroup fields are plain references found by id in bind. Reading or changing a
   * selection is left to callers, for example through RadioGroup.getCheckedRadioButtonId, which
   * returns -1 when no button in the group is checked.
   */
  @NonNull
  public final RadioGroup acGroup;

  @NonNull
  public final ImageView accessoriesArrow;

  @NonNull
  public final RelativeLayout accessoriesBar;

  @NonNull
  public final LinearLayout accessoriesView;

  @NonNull
  public final Button addNew;

  @NonNull
  public final RadioGroup batteryGroup;

  @NonNull
  public final ImageView bodyPartArrow;

  @NonNull
  public final RelativeLayout bodyPartBar;

  @NonNull
  public final LinearLayout bodyView;

  @NonNull
  public final RadioGroup breakLightGroup;

  @NonNull
  public final RadioGroup carInstrumentGroup;

  @NonNull
  public final RadioGroup coolantGroup;

  @NonNull
  public final ImageView electricArrow;

  @NonNull
  public final RelativeLayout electricBar;

  @NonNull
  public final LinearLayout electricView;

  @NonNull
  public final ImageView engineArrow;

  @NonNull
  public final RelativeLayout engineBar;

  @NonNull
  public final LinearLayout engineView;

  @NonNull
  public final RadioGroup fireGroup;

  @NonNull
  public final RadioGroup firstAidGroup;

  @NonNull
  public final LinearLayout fourPieceChain;

  @NonNull
  public final RadioGroup fourPieceChainGroup;

  /**
   * Divider fields are typed as plain View, so bind accepts any view class at these ids. Fields
   * with a narrower type fail with a ClassCastException if the layout puts a different class at
   * their id.
   */
  @NonNull
  public final View fourPieceDivider;

  @NonNull
  public final RadioGroup headLightGroup;

  @NonNull
  public final RadioGroup hydGroup;

  @NonNull
  public final RadioGroup indicatorGroup;

  /**
   * The only text input held by this binding. Whatever is typed arrives as raw text; turning it
   * into a number, and handling empty or non-numeric input, happens outside this class.
   */
  @NonNull
  public final EditText inputKms;

  @NonNull
  public final LinearLayout llUniform;

  @NonNull
  public final RadioGroup lubricantGroup;

  @NonNull
  public final RadioGroup mirrorGroup;

  @NonNull
  public final RadioGroup nutBoltGroup;

  @NonNull
  public final RadioGroup oilGroup;

  @NonNull
  public final RadioGroup petrolGroup;

  /**
   * petrolNo and petrolYes are looked up by their own ids, in addition to petrolGroup. Callers can
   * therefore check or set either button directly instead of going through the group's checked id.
   */
  @NonNull
  public final RadioButton petrolNo;

  @NonNull
  public final RadioButton petrolYes;

  @NonNull
  public final RelativeLayout ppeBar;

  @NonNull
  public final LinearLayout ppeView;

  @NonNull
  public final ImageView ppesArrow;

  @NonNull
  public final RadioGroup safetyGlassGroup;

  @NonNull
  public final RadioGroup safetyShoesGroup;

  @NonNull
  public final RadioGroup safetyUniformGroup;

  @NonNull
  public final RadioGroup seatBeltGroup;

  @NonNull
  public final RadioGroup spareTyreGroup;

  @NonNull
  public final LinearLayout tenPieceBelts;

  @NonNull
  public final RadioGroup tenPieceBeltsGroup;

  @NonNull
  public final View tenPieceDivider;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar. The view at this id must
   * be the appcompat class, or the cast that happens when bind assigns the lookup result throws.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RadioGroup toolsGroup;

  /**
   * Not found by id: bind assigns the root view itself here, so topParent and getRoot() return one
   * and the same LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat topParent;

  @NonNull
  public final RadioGroup tyreGroup;

  @NonNull
  public final View uniformDivider;

  @NonNull
  public final RadioGroup uniformGroup;

  @NonNull
  public final LinearLayout warningSign;

  @NonNull
  public final View warningSignDivider;

  @NonNull
  public final RadioGroup warningSignGroup;

  @NonNull
  public final RadioGroup waterBodyGroup;

  @NonNull
  public final LinearLayout wheelChock;

  @NonNull
  public final View wheelChockDivider;

  @NonNull
  public final RadioGroup wheelChockGroup;

  @NonNull
  public final RadioGroup windowGroup;

  /**
   * Private so that bind is the only way to build an instance; this keeps the non-null guarantee
   * tied to the lookups. Arguments are positional and many share the type RadioGroup. Swapping two
   * of them in the bind call would still compile but would wire the wrong views to the wrong
   * fields, so the argument order has to match this parameter list exactly.
   */
  private ActivityChecklistBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadioGroup acGroup, @NonNull ImageView accessoriesArrow,
      @NonNull RelativeLayout accessoriesBar, @NonNull LinearLayout accessoriesView,
      @NonNull Button addNew, @NonNull RadioGroup batteryGroup, @NonNull ImageView bodyPartArrow,
      @NonNull RelativeLayout bodyPartBar, @NonNull LinearLayout bodyView,
      @NonNull RadioGroup breakLightGroup, @NonNull RadioGroup carInstrumentGroup,
      @NonNull RadioGroup coolantGroup, @NonNull ImageView electricArrow,
      @NonNull RelativeLayout electricBar, @NonNull LinearLayout electricView,
      @NonNull ImageView engineArrow, @NonNull RelativeLayout engineBar,
      @NonNull LinearLayout engineView, @NonNull RadioGroup fireGroup,
      @NonNull RadioGroup firstAidGroup, @NonNull LinearLayout fourPieceChain,
      @NonNull RadioGroup fourPieceChainGroup, @NonNull View fourPieceDivider,
      @NonNull RadioGroup headLightGroup, @NonNull RadioGroup hydGroup,
      @NonNull RadioGroup indicatorGroup, @NonNull EditText inputKms,
      @NonNull LinearLayout llUniform, @NonNull RadioGroup lubricantGroup,
      @NonNull RadioGroup mirrorGroup, @NonNull RadioGroup nutBoltGroup,
      @NonNull RadioGroup oilGroup, @NonNull RadioGroup petrolGroup,
      @NonNull RadioButton petrolNo, @NonNull RadioButton petrolYes, @NonNull RelativeLayout ppeBar,
      @NonNull LinearLayout ppeView, @NonNull ImageView ppesArrow,
      @NonNull RadioGroup safetyGlassGroup, @NonNull RadioGroup safetyShoesGroup,
      @NonNull RadioGroup safetyUniformGroup, @NonNull RadioGroup seatBeltGroup,
      @NonNull RadioGroup spareTyreGroup, @NonNull LinearLayout tenPieceBelts,
      @NonNull RadioGroup tenPieceBeltsGroup, @NonNull View tenPieceDivider,
      @NonNull Toolbar toolbar, @NonNull RadioGroup toolsGroup,
      @NonNull LinearLayoutCompat topParent, @NonNull RadioGroup tyreGroup,
      @NonNull View uniformDivider, @NonNull RadioGroup uniformGroup,
      @NonNull LinearLayout warningSign, @NonNull View warningSignDivider,
      @NonNull RadioGroup warningSignGroup, @NonNull RadioGroup waterBodyGroup,
      @NonNull LinearLayout wheelChock, @NonNull View wheelChockDivider,
      @NonNull RadioGroup wheelChockGroup, @NonNull RadioGroup windowGroup) {
    // Only field stores: no listener is attached and no view is changed, so building a binding has
    // no visible effect on the layout.
    this.rootView = rootView;
    this.acGroup = acGroup;
    this.accessoriesArrow = accessoriesArrow;
    this.accessoriesBar = accessoriesBar;
    this.accessoriesView = accessoriesView;
    this.addNew = addNew;
    this.batteryGroup = batteryGroup;
    this.bodyPartArrow = bodyPartArrow;
    this.bodyPartBar = bodyPartBar;
    this.bodyView = bodyView;
    this.breakLightGroup = breakLightGroup;
    this.carInstrumentGroup = carInstrumentGroup;
    this.coolantGroup = coolantGroup;
    this.electricArrow = electricArrow;
    this.electricBar = electricBar;
    this.electricView = electricView;
    this.engineArrow = engineArrow;
    this.engineBar = engineBar;
    this.engineView = engineView;
    this.fireGroup = fireGroup;
    this.firstAidGroup = firstAidGroup;
    this.fourPieceChain = fourPieceChain;
    this.fourPieceChainGroup = fourPieceChainGroup;
    this.fourPieceDivider = fourPieceDivider;
    this.headLightGroup = headLightGroup;
    this.hydGroup = hydGroup;
    this.indicatorGroup = indicatorGroup;
    this.inputKms = inputKms;
    this.llUniform = llUniform;
    this.lubricantGroup = lubricantGroup;
    this.mirrorGroup = mirrorGroup;
    this.nutBoltGroup = nutBoltGroup;
    this.oilGroup = oilGroup;
    this.petrolGroup = petrolGroup;
    this.petrolNo = petrolNo;
    this.petrolYes = petrolYes;
    this.ppeBar = ppeBar;
    this.ppeView = ppeView;
    this.ppesArrow = ppesArrow;
    this.safetyGlassGroup = safetyGlassGroup;
    this.safetyShoesGroup = safetyShoesGroup;
    this.safetyUniformGroup = safetyUniformGroup;
    this.seatBeltGroup = seatBeltGroup;
    this.spareTyreGroup = spareTyreGroup;
    this.tenPieceBelts = tenPieceBelts;
    this.tenPieceBeltsGroup = tenPieceBeltsGroup;
    this.tenPieceDivider = tenPieceDivider;
    this.toolbar = toolbar;
    this.toolsGroup = toolsGroup;
    this.topParent = topParent;
    this.tyreGroup = tyreGroup;
    this.uniformDivider = uniformDivider;
    this.uniformGroup = uniformGroup;
    this.warningSign = warningSign;
    this.warningSignDivider = warningSignDivider;
    this.warningSignGroup = warningSignGroup;
    this.waterBodyGroup = waterBodyGroup;
    this.wheelChock = wheelChock;
    this.wheelChockDivider = wheelChockDivider;
    this.wheelChockGroup = wheelChockGroup;
    this.windowGroup = windowGroup;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the stored root without any lookup. Callers typically pass it to setContentView or
    // add it to a parent; repeated calls return the same instance.
    return rootView;
  }

  @NonNull
  public static ActivityChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is created without layout params from a parent. The root's
    // own layout_width and layout_height attributes are then only applied when it is later added
    // to a container that generates params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent instead
    // of the layout's own root, and bind would search the wrong view. Attaching is done separately
    // below, so the returned root is always the layout's root.
    View root = inflater.inflate(R.layout.activity_checklist, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params that inflate built from
      // parent. This happens before bind, so a lookup failure in bind leaves the root already
      // attached.
      parent.addView(root);
    }
    // The bind lookups run on the detached or just-attached root. Any missing id surfaces here as
    // a NullPointerException from bind.
    return bind(root);
  }

  @NonNull
  public static ActivityChecklistBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing one is reported below.
    int viewId;
    // Labeled block used as a forward jump: each break skips straight to the throw after the block
    // while viewId still holds the id that failed. Only a full pass through every lookup reaches
    // the return inside the block.
    missingId: {
      // viewId is updated before each lookup so the error message can name it. If both ac_group
      // and window_group were absent, the first check fails first, and the message names ac_group
      // only.
      viewId = R.id.ac_group;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view of a different class at this id throws ClassCastException rather than taking the
      // missing-id path.
      RadioGroup acGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (acGroup == null) {
        // Jumps past the return. No later lookups run, so a single missing view ends the bind even
        // if others would also be absent.
        break missingId;
      }

      viewId = R.id.accessories_arrow;
      ImageView accessoriesArrow = ViewBindings.findChildViewById(rootView, viewId);
      if (accessoriesArrow == null) {
        break missingId;
      }

      viewId = R.id.accessories_bar;
      RelativeLayout accessoriesBar = ViewBindings.findChildViewById(rootView, viewId);
      if (accessoriesBar == null) {
        break missingId;
      }

      viewId = R.id.accessories_view;
      LinearLayout accessoriesView = ViewBindings.findChildViewById(rootView, viewId);
      if (accessoriesView == null) {
        break missingId;
      }

      viewId = R.id.add_new;
      Button addNew = ViewBindings.findChildViewById(rootView, viewId);
      if (addNew == null) {
        break missingId;
      }

      viewId = R.id.battery_group;
      RadioGroup batteryGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (batteryGroup == null) {
        break missingId;
      }

      viewId = R.id.body_part_arrow;
      ImageView bodyPartArrow = ViewBindings.findChildViewById(rootView, viewId);
      if (bodyPartArrow == null) {
        break missingId;
      }

      viewId = R.id.body_part_bar;
      RelativeLayout bodyPartBar = ViewBindings.findChildViewById(rootView, viewId);
      if (bodyPartBar == null) {
        break missingId;
      }

      viewId = R.id.body_view;
      LinearLayout bodyView = ViewBindings.findChildViewById(rootView, viewId);
      if (bodyView == null) {
        break missingId;
      }

      viewId = R.id.break_light_group;
      RadioGroup breakLightGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (breakLightGroup == null) {
        break missingId;
      }

      viewId = R.id.car_instrument_group;
      RadioGroup carInstrumentGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (carInstrumentGroup == null) {
        break missingId;
      }

      viewId = R.id.coolant_group;
      RadioGroup coolantGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (coolantGroup == null) {
        break missingId;
      }

      viewId = R.id.electric_arrow;
      ImageView electricArrow = ViewBindings.findChildViewById(rootView, viewId);
      if (electricArrow == null) {
        break missingId;
      }

      viewId = R.id.electric_bar;
      RelativeLayout electricBar = ViewBindings.findChildViewById(rootView, viewId);
      if (electricBar == null) {
        break missingId;
      }

      viewId = R.id.electric_view;
      LinearLayout electricView = ViewBindings.findChildViewById(rootView, viewId);
      if (electricView == null) {
        break missingId;
      }

      viewId = R.id.engine_arrow;
      ImageView engineArrow = ViewBindings.findChildViewById(rootView, viewId);
      if (engineArrow == null) {
        break missingId;
      }

      viewId = R.id.engine_bar;
      RelativeLayout engineBar = ViewBindings.findChildViewById(rootView, viewId);
      if (engineBar == null) {
        break missingId;
      }

      viewId = R.id.engine_view;
      LinearLayout engineView = ViewBindings.findChildViewById(rootView, viewId);
      if (engineView == null) {
        break missingId;
      }

      viewId = R.id.fire_group;
      RadioGroup fireGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (fireGroup == null) {
        break missingId;
      }

      viewId = R.id.first_aid_group;
      RadioGroup firstAidGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (firstAidGroup == null) {
        break missingId;
      }

      viewId = R.id.four_piece_chain;
      LinearLayout fourPieceChain = ViewBindings.findChildViewById(rootView, viewId);
      if (fourPieceChain == null) {
        break missingId;
      }

      viewId = R.id.four_piece_chain_group;
      RadioGroup fourPieceChainGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (fourPieceChainGroup == null) {
        break missingId;
      }

      viewId = R.id.four_piece_divider;
      View fourPieceDivider = ViewBindings.findChildViewById(rootView, viewId);
      if (fourPieceDivider == null) {
        break missingId;
      }

      viewId = R.id.head_light_group;
      RadioGroup headLightGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (headLightGroup == null) {
        break missingId;
      }

      viewId = R.id.hyd_group;
      RadioGroup hydGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (hydGroup == null) {
        break missingId;
      }

      viewId = R.id.indicator_group;
      RadioGroup indicatorGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (indicatorGroup == null) {
        break missingId;
      }

      viewId = R.id.input_kms;
      EditText inputKms = ViewBindings.findChildViewById(rootView, viewId);
      if (inputKms == null) {
        break missingId;
      }

      viewId = R.id.ll_uniform;
      LinearLayout llUniform = ViewBindings.findChildViewById(rootView, viewId);
      if (llUniform == null) {
        break missingId;
      }

      viewId = R.id.lubricant_group;
      RadioGroup lubricantGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (lubricantGroup == null) {
        break missingId;
      }

      viewId = R.id.mirror_group;
      RadioGroup mirrorGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (mirrorGroup == null) {
        break missingId;
      }

      viewId = R.id.nut_bolt_group;
      RadioGroup nutBoltGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (nutBoltGroup == null) {
        break missingId;
      }

      viewId = R.id.oil_group;
      RadioGroup oilGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (oilGroup == null) {
        break missingId;
      }

      viewId = R.id.petrol_group;
      RadioGroup petrolGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (petrolGroup == null) {
        break missingId;
      }

      viewId = R.id.petrol_no;
      // Looked up by id from the root, not through petrolGroup. The two buttons need not be direct
      // children of that group for the lookup to succeed.
      RadioButton petrolNo = ViewBindings.findChildViewById(rootView, viewId);
      if (petrolNo == null) {
        break missingId;
      }

      viewId = R.id.petrol_yes;
      RadioButton petrolYes = ViewBindings.findChildViewById(rootView, viewId);
      if (petrolYes == null) {
        break missingId;
      }

      viewId = R.id.ppe_bar;
      RelativeLayout ppeBar = ViewBindings.findChildViewById(rootView, viewId);
      if (ppeBar == null) {
        break missingId;
      }

      viewId = R.id.ppe_view;
      LinearLayout ppeView = ViewBindings.findChildViewById(rootView, viewId);
      if (ppeView == null) {
        break missingId;
      }

      viewId = R.id.ppes_arrow;
      ImageView ppesArrow = ViewBindings.findChildViewById(rootView, viewId);
      if (ppesArrow == null) {
        break missingId;
      }

      viewId = R.id.safety_glass_group;
      RadioGroup safetyGlassGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (safetyGlassGroup == null) {
        break missingId;
      }

      viewId = R.id.safety_shoes_group;
      RadioGroup safetyShoesGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (safetyShoesGroup == null) {
        break missingId;
      }

      viewId = R.id.safety_uniform_group;
      RadioGroup safetyUniformGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (safetyUniformGroup == null) {
        break missingId;
      }

      viewId = R.id.seat_belt_group;
      RadioGroup seatBeltGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (seatBeltGroup == null) {
        break missingId;
      }

      viewId = R.id.spare_tyre_group;
      RadioGroup spareTyreGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (spareTyreGroup == null) {
        break missingId;
      }

      viewId = R.id.ten_piece_belts;
      LinearLayout tenPieceBelts = ViewBindings.findChildViewById(rootView, viewId);
      if (tenPieceBelts == null) {
        break missingId;
      }

      viewId = R.id.ten_piece_belts_group;
      RadioGroup tenPieceBeltsGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (tenPieceBeltsGroup == null) {
        break missingId;
      }

      viewId = R.id.ten_piece_divider;
      View tenPieceDivider = ViewBindings.findChildViewById(rootView, viewId);
      if (tenPieceDivider == null) {
        break missingId;
      }

      // Toolbar is the appcompat class, matching the field type; the same cast-on-assignment rule
      // applies as for every other lookup.
      viewId = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, viewId);
      if (toolbar == null) {
        break missingId;
      }

      viewId = R.id.tools_group;
      RadioGroup toolsGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (toolsGroup == null) {
        break missingId;
      }

      // No lookup and no viewId update: the root itself is cast. If the root is not a
      // LinearLayoutCompat, a ClassCastException is thrown here. That error does not carry the
      // missing-id message.
      LinearLayoutCompat topParent = (LinearLayoutCompat) rootView;

      // Lookups resume after topParent in the same order as the fields. Any id from here on that
      // is missing is still reported by name through the same break.
      viewId = R.id.tyre_group;
      RadioGroup tyreGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (tyreGroup == null) {
        break missingId;
      }

      viewId = R.id.uniform_divider;
      View uniformDivider = ViewBindings.findChildViewById(rootView, viewId);
      if (uniformDivider == null) {
        break missingId;
      }

      viewId = R.id.uniform_group;
      RadioGroup uniformGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (uniformGroup == null) {
        break missingId;
      }

      viewId = R.id.warning_sign;
      LinearLayout warningSign = ViewBindings.findChildViewById(rootView, viewId);
      if (warningSign == null) {
        break missingId;
      }

      viewId = R.id.warning_sign_divider;
      View warningSignDivider = ViewBindings.findChildViewById(rootView, viewId);
      if (warningSignDivider == null) {
        break missingId;
      }

      viewId = R.id.warning_sign_group;
      RadioGroup warningSignGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (warningSignGroup == null) {
        break missingId;
      }

      viewId = R.id.water_body_group;
      RadioGroup waterBodyGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (waterBodyGroup == null) {
        break missingId;
      }

      viewId = R.id.wheel_chock;
      LinearLayout wheelChock = ViewBindings.findChildViewById(rootView, viewId);
      if (wheelChock == null) {
        break missingId;
      }

      viewId = R.id.wheel_chock_divider;
      View wheelChockDivider = ViewBindings.findChildViewById(rootView, viewId);
      if (wheelChockDivider == null) {
        break missingId;
      }

      viewId = R.id.wheel_chock_group;
      RadioGroup wheelChockGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (wheelChockGroup == null) {
        break missingId;
      }

      viewId = R.id.window_group;
      RadioGroup windowGroup = ViewBindings.findChildViewById(rootView, viewId);
      if (windowGroup == null) {
        break missingId;
      }

      // Reached only when every lookup in the block has returned a view. The root is cast again
      // for the rootView parameter; it is the same object already cast for topParent, so both
      // fields hold one reference.
      return new ActivityChecklistBinding((LinearLayoutCompat) rootView, acGroup, accessoriesArrow,
          accessoriesBar, accessoriesView, addNew, batteryGroup, bodyPartArrow, bodyPartBar, bodyView,
          breakLightGroup, carInstrumentGroup, coolantGroup, electricArrow, electricBar, electricView,
          engineArrow, engineBar, engineView, fireGroup, firstAidGroup, fourPieceChain,
          fourPieceChainGroup, fourPieceDivider, headLightGroup, hydGroup, indicatorGroup, inputKms,
          llUniform, lubricantGroup, mirrorGroup, nutBoltGroup, oilGroup, petrolGroup, petrolNo,
          petrolYes, ppeBar, ppeView, ppesArrow, safetyGlassGroup, safetyShoesGroup,
          safetyUniformGroup, seatBeltGroup, spareTyreGroup, tenPieceBelts, tenPieceBeltsGroup,
          tenPieceDivider, toolbar, toolsGroup, topParent, tyreGroup, uniformDivider, uniformGroup,
          warningSign, warningSignDivider, warningSignGroup, waterBodyGroup, wheelChock,
          wheelChockDivider, wheelChockGroup, windowGroup);
    }
    // Only reached through a break, so viewId is the first id whose lookup returned null.
    // getResourceName turns that integer id into its package:type/name form for the message.
    String resourceName = rootView.getResources().getResourceName(viewId);
    // NullPointerException is thrown, rather than a checked exception, so callers of inflate and
    // bind need no try block. A layout that lacks a required id fails on the first bind instead of
    // producing a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
