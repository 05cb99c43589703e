/*
 * Maps layout resource ids and view tags to the binding classes that wrap inflated views for these
 * layouts. A static table turns each of twelve layout ids into a local index from 1 to 12.
 * getDataBinder switches on that index, checks the root view's tag against the one tag string
 * expected for that layout, and constructs the matching binding. getLayoutId runs the other way,
 * from a tag string to its layout id through LayoutTagMap, while convertBrIdToString reads
 * variable names from BrIdMap. The lookup table, the switch and LayoutTagMap must stay in step: a
 * layout added to one needs the same tag string and id in the others.
 */
package app.res.dimen;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.belrodex.binding.ChatHeaderBinding;
import app.belrodex.binding.ChatMeItemBinding;
import app.belrodex.binding.ChatMePreviousBinding;
import app.belrodex.binding.ChatSystemItemBinding;
import app.belrodex.binding.ChatThemItemBinding;
import app.belrodex.binding.ChatThemPreviousBinding;
import app.belrodex.binding.ChatBelroDexBinding;
import app.belrodex.binding.DrawerBinding;
import app.belrodex.binding.SpinnerBindingImpl;
import app.belrodex.binding.VisitActionsBindingImpl;
import app.belrodex.binding.BelroDexBinding;
import app.belrodex.binding.BelroDexControlsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding DataBinderMapper, so these overrides are called through that base type.
 * All state is static and filled once when the class loads.
 */
public class SdkDataBinderMapper extends DataBinderMapper {
   /**
    * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, and
    * getDataBinder treats 0 as a layout this mapper does not know.
    */
   private static final int LAYOUT_AWSDKCHATVISITCONSOLE = 1;

   private static final int LAYOUT_AWSDKRECYCLERVIEWCHATITEMHEADER = 2;

   private static final int LAYOUT_AWSDKRECYCLERVIEWCHATITEMME = 3;

   private static final int LAYOUT_AWSDKRECYCLERVIEWCHATITEMMEPREVIOUS = 4;

   private static final int LAYOUT_AWSDKRECYCLERVIEWCHATITEMSYSTEM = 5;

   private static final int LAYOUT_AWSDKRECYCLERVIEWCHATITEMTHEM = 6;

   private static final int LAYOUT_AWSDKRECYCLERVIEWCHATITEMTHEMPREVIOUS = 7;

   private static final int LAYOUT_AWSDKVISITCONSOLE = 8;

   private static final int LAYOUT_AWSDKVISITCONSOLECONNECTIONSTATUS = 9;

   private static final int LAYOUT_AWSDKVISITCONSOLECONTROLBAR = 10;

   private static final int LAYOUT_AWSDKVISITCONSOLEDRAWER = 11;

   private static final int LAYOUT_AWSDKVISITCONSOLESPINNER = 12;

   /**
    * Keys are SdkLayoutIds values and values are the local indices. The capacity of 12 matches the
    * twelve puts below.
    */
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

   static {
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_chat_visit_console, LAYOUT_AWSDKCHATVISITCONSOLE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_recycler_view_chat_item_header, LAYOUT_AWSDKRECYCLERVIEWCHATITEMHEADER);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_recycler_view_chat_item_me, LAYOUT_AWSDKRECYCLERVIEWCHATITEMME);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_recycler_view_chat_item_me_previous, LAYOUT_AWSDKRECYCLERVIEWCHATITEMMEPREVIOUS);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_recycler_view_chat_item_system, LAYOUT_AWSDKRECYCLERVIEWCHATITEMSYSTEM);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_recycler_view_chat_item_them, LAYOUT_AWSDKRECYCLERVIEWCHATITEMTHEM);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_recycler_view_chat_item_them_previous, LAYOUT_AWSDKRECYCLERVIEWCHATITEMTHEMPREVIOUS);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_visit_console, LAYOUT_AWSDKVISITCONSOLE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_visit_console_connection_status, LAYOUT_AWSDKVISITCONSOLECONNECTIONSTATUS);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_visit_console_control_bar, LAYOUT_AWSDKVISITCONSOLECONTROLBAR);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_visit_console_drawer, LAYOUT_AWSDKVISITCONSOLEDRAWER);
      INTERNAL_LAYOUT_ID_LOOKUP.put(SdkLayoutIds.awsdk_visit_console_spinner, LAYOUT_AWSDKVISITCONSOLESPINNER);
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      // Returns a one-element list holding the base adapters library's mapper as this mapper's
      // sole listed dependency.
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
      result.add(new DataBinderMapperImpl());
      return result;
   }

   @Override
   public String convertBrIdToString(int localId) {
      // SparseArray.get gives null for any id other than 0 to 3, so an unknown id yields null
      // rather than an exception.
      return BrIdMap.names.get(localId);
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // For example, layoutId SdkLayoutIds.awsdk_visit_console_drawer gives 11 and reaches the
      // drawer case. An id not in the table gives 0, skips this block and returns null.
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if (localizedLayoutId > 0) {
         final Object tag = view.getTag();
         // A missing tag fails here with RuntimeException before any case runs. This is distinct
         // from the per-layout IllegalArgumentException thrown for a wrong tag.
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }

         // Each case returns one binding class for one exact tag string and otherwise throws, so
         // no case falls through to the next.
         switch (localizedLayoutId) {
            case LAYOUT_AWSDKCHATVISITCONSOLE: {
               // The match is exact. For example, "layout/awsdk_chat_visit_console_1" fails the
               // equals check and throws IllegalArgumentException naming the received tag.
               if ("layout/awsdk_chat_visit_console_0".equals(tag)) {
                  return new ChatBelroDexBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_chat_visit_console is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKRECYCLERVIEWCHATITEMHEADER: {
               if ("layout/awsdk_recycler_view_chat_item_header_0".equals(tag)) {
                  return new ChatHeaderBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_recycler_view_chat_item_header is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKRECYCLERVIEWCHATITEMME: {
               if ("layout/awsdk_recycler_view_chat_item_me_0".equals(tag)) {
                  return new ChatMeItemBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_recycler_view_chat_item_me is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKRECYCLERVIEWCHATITEMMEPREVIOUS: {
               if ("layout/awsdk_recycler_view_chat_item_me_previous_0".equals(tag)) {
                  return new ChatMePreviousBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_recycler_view_chat_item_me_previous is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKRECYCLERVIEWCHATITEMSYSTEM: {
               if ("layout/awsdk_recycler_view_chat_item_system_0".equals(tag)) {
                  return new ChatSystemItemBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_recycler_view_chat_item_system is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKRECYCLERVIEWCHATITEMTHEM: {
               if ("layout/awsdk_recycler_view_chat_item_them_0".equals(tag)) {
                  return new ChatThemItemBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_recycler_view_chat_item_them is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKRECYCLERVIEWCHATITEMTHEMPREVIOUS: {
               if ("layout/awsdk_recycler_view_chat_item_them_previous_0".equals(tag)) {
                  return new ChatThemPreviousBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_recycler_view_chat_item_them_previous is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKVISITCONSOLE: {
               if ("layout/awsdk_visit_console_0".equals(tag)) {
                  return new BelroDexBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_visit_console is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKVISITCONSOLECONNECTIONSTATUS: {
               if ("layout/awsdk_visit_console_connection_status_0".equals(tag)) {
                  return new BelroDexControlsBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_visit_console_connection_status is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKVISITCONSOLECONTROLBAR: {
               if ("layout/awsdk_visit_console_control_bar_0".equals(tag)) {
                  return new VisitActionsBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_visit_console_control_bar is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKVISITCONSOLEDRAWER: {
               if ("layout/awsdk_visit_console_drawer_0".equals(tag)) {
                  return new DrawerBinding(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_visit_console_drawer is invalid. Received: " + tag);
            }
            case LAYOUT_AWSDKVISITCONSOLESPINNER: {
               if ("layout/awsdk_visit_console_spinner_0".equals(tag)) {
                  return new SpinnerBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for awsdk_visit_console_spinner is invalid. Received: " + tag);
            }
         }
      }
      // Reached only when the layout id is not one of the twelve in the lookup table, since each
      // known layout either returns a binding or throws.
      return null;
   }

   @Override
   public int getLayoutId(String tag) {
      // A null tag returns 0 before the map is consulted.
      if (tag == null) {
         return 0;
      }
      Integer tmpVal = LayoutTagMap.layoutTags.get(tag);
      // An unknown tag also gives 0, so callers get 0 for "no layout" here just as the
      // SparseIntArray lookup does.
      return tmpVal == null ? 0 : tmpVal;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
         View[] views, int layoutId) {
      // Null or empty arrays return null without touching the lookup table.
      if (views == null || views.length == 0) {
         return null;
      }

      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if (localizedLayoutId > 0) {
         // Only the first view's tag is read. A known layout whose first view has no tag throws.
         final Object tag = views[0].getTag();
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }

      }
      // Every path that does not throw ends here with null, including known layouts whose first
      // view is tagged.
      return null;
   }

   /**
    * Maps binding variable ids 0 to 3 to their names for convertBrIdToString.
    */
   private static class BrIdMap {
      static final SparseArray<String> names = new SparseArray<String>(4);

      static {

         names.put(0, "_all");
         names.put(1, "chatItem");
         names.put(2, "status");
         names.put(3, "viewModel");
      }
   }

   /**
    * Tag-to-layout-id table read by getLayoutId. Its keys are the same strings getDataBinder
    * compares against, so a tag changed here must also change in that switch.
    */
   private static class LayoutTagMap {
      static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(12);

      static {

         // For example, getLayoutId("layout/awsdk_chat_visit_console_0") returns
         // SdkLayoutIds.awsdk_chat_visit_console, which the lookup table then turns into index 1.
         layoutTags.put("layout/awsdk_chat_visit_console_0", SdkLayoutIds.awsdk_chat_visit_console);
         layoutTags.put("layout/awsdk_recycler_view_chat_item_header_0", SdkLayoutIds.awsdk_recycler_view_chat_item_header);
         layoutTags.put("layout/awsdk_recycler_view_chat_item_me_0", SdkLayoutIds.awsdk_recycler_view_chat_item_me);
         layoutTags.put("layout/awsdk_recycler_view_chat_item_me_previous_0", SdkLayoutIds.awsdk_recycler_view_chat_item_me_previous);
         layoutTags.put("layout/awsdk_recycler_view_chat_item_system_0", SdkLayoutIds.awsdk_recycler_view_chat_item_system);
         layoutTags.put("layout/awsdk_recycler_view_chat_item_them_0", SdkLayoutIds.awsdk_recycler_view_chat_item_them);
         layoutTags.put("layout/awsdk_recycler_view_chat_item_them_previous_0", SdkLayoutIds.awsdk_recycler_view_chat_item_them_previous);
         layoutTags.put("layout/awsdk_visit_console_0", SdkLayoutIds.awsdk_visit_console);
         layoutTags.put("layout/awsdk_visit_console_connection_status_0", SdkLayoutIds.awsdk_visit_console_connection_status);
         layoutTags.put("layout/awsdk_visit_console_control_bar_0", SdkLayoutIds.awsdk_visit_console_control_bar);
         layoutTags.put("layout/awsdk_visit_console_drawer_0", SdkLayoutIds.awsdk_visit_console_drawer);
         layoutTags.put("layout/awsdk_visit_console_spinner_0", SdkLayoutIds.awsdk_visit_console_spinner);
      }
   }
}
