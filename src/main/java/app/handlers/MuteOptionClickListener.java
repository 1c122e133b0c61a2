/*
 * Click listener with two modes. Kinds 0 to 4 are built with Main, two layouts and a menu item;
 * they clear or set an alert mute and swap which layout shows, and each of them updates the mute
 * icon and calls scheduleMuteUpdate with the same item and layouts. Kind 5 is built from a view
 * and a method name and acts like an android:onClick attribute. On the first click it searches the
 * view's context chain for a public method taking a View, caches it, and then invokes it on every
 * click.
 */
package app.handlers;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.sound.SoundPlayer;
import com.tordelix.tzevaadom.Main;

import prefs.PrefsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MuteOptionClickListener implements View.OnClickListener {
    /**
     * For kinds 0 to 4 this is Main; for kind 5 it starts null and is set to the context on which
     * the method was found, which then becomes the target of invoke.
     */
    public Context context;
    public final View view;
    /**
     * Holds the second layout for kinds 0 to 4 and the handler method name for kind 5.
     */
    public final Object data;
    public final int kind;
    /**
     * Starts as the menu item for kinds 0 to 4; for kind 5 it is null until the first click and
     * then holds the cached Method, so later clicks skip the lookup.
     */
    public Object methodObject;

    public MuteOptionClickListener(Main main, LinearLayout linearLayout, LinearLayout linearLayout2, MenuItem menuItem, int i) {
        this.kind = i;
        this.context = main;
        this.view = linearLayout;
        this.data = linearLayout2;
        this.methodObject = menuItem;
    }

    // Resolves the android:onClick handler named by handlerName on the first click
    public MuteOptionClickListener(View view, String handlerName) {
        // context and methodObject stay null here; the first click fills in both.
        this.kind = 5;
        this.view = view;
        this.data = handlerName;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.view;
        Object obj2 = this.data;
        switch (kind) {
            case 0:
            {
                Main main = (Main) this.context;
                // Clear the mute
                PrefsUtil.putInt(0, main, "muteAlerts");
                // The first layout is hidden (8 is View.GONE) and the second shown (0 is
                // View.VISIBLE); cases 1 to 4 do the reverse.
                LinearLayout linearLayout = (LinearLayout) obj;
                linearLayout.setVisibility(8);
                LinearLayout linearLayout3 = (LinearLayout) obj2;
                linearLayout3.setVisibility(0);
                MenuItem menuItem = (MenuItem) this.methodObject;
                main.updateMuteIcon(menuItem, false);
                main.scheduleMuteUpdate(menuItem, linearLayout, linearLayout3);
                break;
            }
            case 1:
            {
                Main main10 = (Main) this.context;
                // Cases 1 to 4 differ only in the duration handed to SoundPlayer.muteAlerts: 600,
                // 1800, 3600 and 28800, in whatever unit that method uses.
                SoundPlayer.muteAlerts(main10, 600);
                main10.updateMuteStatus();
                LinearLayout linearLayout = (LinearLayout) obj;
                linearLayout.setVisibility(0);
                LinearLayout linearLayout11 = (LinearLayout) obj2;
                linearLayout11.setVisibility(8);
                MenuItem menuItem2 = (MenuItem) this.methodObject;
                main10.updateMuteIcon(menuItem2, true);
                main10.scheduleMuteUpdate(menuItem2, linearLayout, linearLayout11);
                break;
            }
            case 2:
            {
                Main main30 = (Main) this.context;
                SoundPlayer.muteAlerts(main30, 1800);
                main30.updateMuteStatus();
                LinearLayout linearLayout = (LinearLayout) obj;
                linearLayout.setVisibility(0);
                LinearLayout linearLayout31 = (LinearLayout) obj2;
                linearLayout31.setVisibility(8);
                MenuItem menuItem3 = (MenuItem) this.methodObject;
                main30.updateMuteIcon(menuItem3, true);
                main30.scheduleMuteUpdate(menuItem3, linearLayout, linearLayout31);
                break;
            }
            case 3:
            {
                Main main60 = (Main) this.context;
                SoundPlayer.muteAlerts(main60, 3600);
                main60.updateMuteStatus();
                LinearLayout linearLayout = (LinearLayout) obj;
                linearLayout.setVisibility(0);
                LinearLayout linearLayout60 = (LinearLayout) obj2;
                linearLayout60.setVisibility(8);
                MenuItem menuItem4 = (MenuItem) this.methodObject;
                main60.updateMuteIcon(menuItem4, true);
                main60.scheduleMuteUpdate(menuItem4, linearLayout, linearLayout60);
                break;
            }
            case 4:
            {
                Main main480 = (Main) this.context;
                SoundPlayer.muteAlerts(main480, 28800);
                main480.updateMuteStatus();
                LinearLayout linearLayout = (LinearLayout) obj;
                linearLayout.setVisibility(0);
                LinearLayout linearLayout480 = (LinearLayout) obj2;
                linearLayout480.setVisibility(8);
                MenuItem menuItem5 = (MenuItem) this.methodObject;
                main480.updateMuteIcon(menuItem5, true);
                main480.scheduleMuteUpdate(menuItem5, linearLayout, linearLayout480);
                break;
            }
            default:
            {
                // android:onClick="..." XML attribute equivalent
                if (this.methodObject == null) {
                    Context context = this.view.getContext();
                    String methodName = (String) this.data;

                    // The loop ends once the method is found or the chain runs out, that is, at a
                    // context that is not a ContextWrapper or at a wrapper whose base context is
                    // null.
                    while (context != null) {
                        try {
                            // Restricted contexts are skipped. getMethod finds only public
                            // methods, inherited ones included, that take exactly one View
                            // parameter.
                            if (!context.isRestricted()) {
                                Method method = context.getClass().getMethod(methodName, View.class);
                                if (method != null) {
                                    this.methodObject = method;
                                    this.context = context;
                                    // This break leaves the while loop, not the switch, and
                                    // control goes on to the invoke below.
                                    break;
                                }
                            }

                        } catch (NoSuchMethodException e) {
                            // Failed to find method, keep searching up the hierarchy.
                        }

                        if (context instanceof ContextWrapper) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            // Can't search up the hierarchy, null out and fail.
                            context = null;
                        }
                    }

                    // When no context in the chain has the method, the error names the method, the
                    // view's class and, if the view has an id, its resource entry name.
                    if (this.methodObject == null) {
                        int id = this.view.getId();
                        String idText = id == View.NO_ID ? "" : " with id '"
                                + this.view.getContext().getResources().getResourceEntryName(
                                id) + "'";
                        throw new IllegalStateException("Could not find method "
                                + methodName + "(View) in a parent or ancestor Context for android:onClick "
                                + "attribute defined on view " + String.valueOf(this.view.getClass()) + idText);
                    }

                }

                // The argument is the clicked view passed to onClick, not the stored this.view.
                // Reflection failures and exceptions thrown inside the handler are both rethrown
                // as IllegalStateException, with the cause kept.
                try {
                    ((Method) this.methodObject).invoke(this.context, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Could not execute non-"
                            + "public method for android:onClick", e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Could not execute "
                            + "method for android:onClick", e);
                }
            }
        }
    }
}
