/*
 * Pairs a File with a name and an enabled flag that starts true and can later be switched through
 * setEnabled.
 */
package app.storage2;

import java.io.File;

public class StoredFile {

    private File file;
    private String name;
    private boolean enabled = true;

    public StoredFile(File f, String name){
        this.file = f;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setEnabled(boolean flag){
        this.enabled = flag;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
