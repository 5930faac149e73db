/*
 * Contract between a chat screen and its presenter: lifecycle calls, building and sending messages
 * and attachments, handling picked files, activity results and intents, and turning a raw message
 * list into the list to show.
 */
package chat.ui;

import android.content.Intent;
import android.net.Uri;

import com.instabug.chat.model.Attachment;
import com.instabug.chat.model.Chat;
import com.instabug.chat.model.ChatMessage;

import java.util.List;

import ui.base.PresenterRef;

interface ChatView extends PresenterRef {

    void refresh();

    void initialize();

    void sendMessage(ChatMessage chatMessage);

    void handleFile(String filePath);

    Chat getChat();

    void cancel();

    void onActivityResult(int requestcode, int resultcode, Intent data);

    void release();

    ChatMessage createMessage(String message, String type);

    ChatMessage createMessageWithAttachment(String message, Attachment attachment);

    Attachment createAttachment(Uri uri, String type);

    void handleIntent(Intent data);

    void dismiss();

    void sendAttachment(Attachment attachment);

    List prepareMessages(List messages);
}
