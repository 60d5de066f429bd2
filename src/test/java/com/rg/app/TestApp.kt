package com.rg.app

import android.content.Context
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.Looper
import android.os.OutcomeReceiver
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.Executor

/** Starts MainActivity as the launcher does: through the app's launcher intent. */
fun launchApp(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    // Fails at once if the manifest declares no launcher activity.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    // setup() runs create, start, postCreate, resume and makes the activity visible.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun startApp(): MainActivity = launchApp().get()

/** What the page got last through executeJsCallback, once the main thread has run. */
fun MainActivity.lastJs(): String? {
    // Callbacks and coroutines post their JavaScript to the main looper; idling runs them first.
    // Gives null if nothing has run yet.
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(webView).lastEvaluatedJavascript
}

/** The platform's credential service, which never answers here: keeps what the app asks for. */
@Implements(CredentialManager::class)
class RecordingCredentialManager {
    @Implementation
    fun getCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>
    ) {
        // The callback is never called, so the caller waits until a test answers it. The list is
        // shared across tests, which clear it.
        requests += request to callback
    }

    companion object {
        val requests = mutableListOf<Pair<GetCredentialRequest, OutcomeReceiver<GetCredentialResponse, GetCredentialException>>>()
    }
}

/** The platform's print service, which has no printers here: keeps the jobs it is given. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        jobs += printJobName
        // The app ignores the returned job, so null is enough.
        return null
    }

    companion object {
        val jobs = mutableListOf<String>()
    }
}
