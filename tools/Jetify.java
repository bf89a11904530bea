// Build step: rewrites an AAR built on the old support library (android.support.*) to AndroidX with
// the served jetifier-processor, in place. Usage: Jetify <file.aar>...
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        // the Kotlin default arguments: not reversed, not the support library itself, no data binding
        Method create = Processor.Companion.class.getMethod("createProcessor3$default", Processor.Companion.class,
                Config.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
                String.class, int.class, Object.class);
        Processor processor = (Processor) create.invoke(null, Processor.Companion, config,
                false, false, false, false, false, null, 0x7e, null);
        for (String name : args) {
            File in = new File(name);
            File done = new File(in.getParentFile(), "." + in.getName() + ".jetified");
            if (done.exists() && done.lastModified() >= in.lastModified()) continue;
            File out = new File(in.getParentFile(), in.getName() + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
            done.createNewFile();
            done.setLastModified(in.lastModified());
        }
    }
}
