/*
 * Starts the app, or one chosen component, as Android would, and shows the result as printed texts
 * and a screenshot. start parses -Dstart and -Dextras into a kind, a name and an intent, then
 * dispatches. Activity starts go through show, which follows each activity started next and draws
 * the last one still open. Other kinds run their component and then show any activity it started.
 */
package com.selrator.garladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would (the README's start command): Robolectric creates the manifest's
 * application and calls its onCreate, then this opens the launcher activity, follows the screens it
 * starts, prints the texts that the last screen shows and saves a picture of it.
 *
 * <p>{@code -Dstart=} picks something else to start instead: {@code activity:<class>},
 * {@code service:<class>}, {@code broadcast:<action>} (sent to the registered and declared
 * receivers), {@code receiver:<class>[#<action>]}, {@code job:<JobService class>} (a scheduled job
 * of that service) or {@code alarm} (the next alarm that is due). {@code -Dextras=k=v,k2=v2} are
 * string extras; {@code -Dscreenshot=} is where the PNG goes (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        String start = System.getProperty("start", "");
        // Kind is the part before the first colon, and the name is the part after it. Without a
        // colon, indexOf is -1, so both are the whole value: "alarm" gives kind "alarm", and ""
        // gives the launcher.
        String kind = start.contains(":") ? start.substring(0, start.indexOf(':')) : start;
        String name = start.substring(start.indexOf(':') + 1);
        Intent intent = new Intent();
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                // Splits at the first '=', so "a=b=c" gives key a with value "b=c". Pairs without
                // '=', including the empty default, are skipped, and every value is a string.
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        switch (kind) {
            case "":
                Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                // Returns right away, because show already follows the activities that the
                // launcher starts.
                show(launcher.putExtras(intent));
                return;
            case "activity":
                show(intent.setClassName(app, name));
                return;
            case "service":
                // Creates the service and delivers one start command with flags 0 and start id 1.
                Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class),
                        intent.setClassName(app, name)).create().startCommand(0, 1).get();
                System.out.println("started service " + service.getClass().getName());
                break;
            case "broadcast":
                app.sendBroadcast(intent.setAction(name));
                break;
            case "receiver":
                String[] parts = name.split("#");
                // The receiver is built with its no-argument constructor and called directly; the
                // action after '#', if any, is set on the intent.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(parts[0]).getDeclaredConstructor().newInstance();
                receiver.onReceive(app, parts.length > 1 ? intent.setAction(parts[1]) : intent);
                break;
            case "job":
                runJob(name);
                break;
            case "alarm":
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                // Sends the pending intent of the alarm due next, just as the alarm would when it
                // fired.
                alarms.getNextScheduledAlarm().operation.send();
                break;
            default:
                throw new IllegalArgumentException("start=" + start);
        }
        // Idles the main looper so work posted by the started component runs; any activity it
        // started is then shown.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            show(next);
        }
    }

    /** Schedules nothing itself: runs a job that the app scheduled, with that job's extras. */
    private void runJob(String serviceClass) throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job whose service class matches runs; none matching throws.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(serviceClass)) {
                JobService service = Robolectric.buildService(Class.forName(serviceClass).asSubclass(JobService.class)).create().get();
                // true from onStartJob means the job keeps working after this call returns.
                boolean more = service.onStartJob(host.Jobs.parameters(job.getId(), job.getExtras()));
                System.out.println("ran job " + job.getId() + " of " + serviceClass + (more ? " (continues in the background)" : ""));
                return;
            }
        }
        throw new IllegalStateException("no scheduled job runs " + serviceClass);
    }

    /** Opens the activity, then each one it starts (as Android would), and shows the last one. */
    private void show(Intent intent) throws Exception {
        Activity shown = null;
        // At most 10 hops, so activities that keep starting one another cannot loop forever.
        for (int hops = 0; intent != null && hops < 10; hops++) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null) {
                System.out.println("no activity handles " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // setup runs the activity up to resumed. Idling for 10 s advances the looper clock, so
            // delayed posts such as a splash timer run now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println("screen: " + type.getName());
            // An activity that finished itself, such as a forwarding screen, is not kept as the
            // one shown.
            if (!controller.get().isFinishing()) {
                shown = controller.get();
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (shown == null) {
            return;
        }
        View root = shown.getWindow().getDecorView().getRootView();
        printTexts(root);
        // Measures and lays out the window at exactly 1080×1920 before drawing. The native
        // graphics mode makes the draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 does not change the picture.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + path);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden branches are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Prints non-empty texts in depth-first order. Buttons are TextViews, so their labels
        // print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
