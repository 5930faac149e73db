/*
 * Consumer that adds each received visual user steps file to the held bug as a VISUAL_USER_STEPS
 * attachment under the file's name.
 */
package lanvalin;

import com.instabug.bug.model.Bug;
import com.instabug.library.model.Attachment;

import files.VisualUserSteps;
import io.reactivex.functions.Consumer;

class VisualUserStepsConsumer implements Consumer {
    final Bug bug;

    VisualUserStepsConsumer(SdkCore sdkCore, Bug bug) {
        this.bug = bug;
    }

    public void attachVisualUserSteps(VisualUserSteps visualUserSteps) {
        // With a null bug, every received item does nothing.
        if (bug != null) {
            bug.addAttachment(visualUserSteps.getFile(), Attachment.Type.VISUAL_USER_STEPS, visualUserSteps.getName());
        }
    }

    @Override
    public void accept(Object obj) {
        attachVisualUserSteps((VisualUserSteps) obj);
    }
}
