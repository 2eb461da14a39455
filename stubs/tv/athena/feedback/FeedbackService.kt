/*
 * Stand-in for the feedback server that IFeedbackService uploads to, which can't be had here: each
 * feedback is kept in the app's files folder, under feedback/<time>/, as a text of its fields with
 * copies of its files, and reported complete.
 */
package tv.athena.feedback

import android.os.Handler
import android.os.Looper
import tv.athena.annotation.ServiceRegister
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.util.AppContext
import java.io.File
import java.util.concurrent.Executors

@ServiceRegister(serviceInterface = IFeedbackService::class)
class FeedbackService : IFeedbackService {

    private val worker = Executors.newSingleThreadExecutor()

    override fun sendNewLogUploadFeedback(feedbackData: FeedbackData) {
        val main = Handler(Looper.getMainLooper())
        worker.execute {
            val listener = feedbackData.statusListener
            try {
                val folder = File(AppContext.getContext().filesDir, "feedback/" + System.currentTimeMillis()).apply { mkdirs() }
                File(folder, "feedback.txt").writeText(
                    "appId=${feedbackData.appId}\nuid=${feedbackData.uid}\nhdid=${feedbackData.hdid}\nreportType=${feedbackData.reportType}\n" +
                        "extraInfo=${feedbackData.extraInfo}\nextraText=${feedbackData.extraText}\ncontent=${feedbackData.content}\n"
                )
                feedbackData.fileList.forEachIndexed { index, file ->
                    if (file.exists()) file.copyTo(File(folder, file.name), overwrite = true)
                    val progress = (index + 1) * 100 / feedbackData.fileList.size
                    main.post { listener?.onProgressChange(progress) }
                }
                main.post { listener?.onComplete() }
            } catch (e: Exception) {
                main.post { listener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.UploadFail) }
            }
        }
    }
}
