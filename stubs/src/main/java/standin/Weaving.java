// Stand-in host part: the start that weaves the mods' mixins (as NeoForge's loader does), then runs standin.Server.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Bootstraps Mixin, adds each config named by a {@code [[mixins]]} entry of META-INF/neoforge.mods.toml, moves the
 * environment to its default phase, then runs {@link Server#main} through a class loader that passes each class of
 * the class path through the transformer. The JDK, Mixin, ASM and TypeTools stay with the parent loader.
 */
public final class Weaving {
    private static final List<String> SHARED =
            List.of("org.spongepowered.", "org.objectweb.asm.", "net.jodah.typetools.");
    /**
     * Only a config key that comes first after [[mixins]], in double quotes, is found. NeoForge
     * parses the TOML, so any key order and single-quoted strings count there.
     */
    private static final Pattern MIXINS = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static ClassLoader loader;

    private Weaving() {
    }

    public static void main(String[] args) throws Throwable {
        run(Server.class, "main", (Object) args);
    }

    /** Runs the static method {@code name} of {@code owner} as the weaving loader defines it (the context's loader). */
    public static void run(Class<?> owner, String name, Object... args) throws Throwable {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader());
        try {
            Method method = Stream.of(loader().loadClass(owner.getName()).getDeclaredMethods())
                    .filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
            method.setAccessible(true);
            method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    /** The weaving class loader (Mixin is bootstrapped on the first call). */
    public static synchronized ClassLoader loader() {
        if (loader == null) {
            MixinBootstrap.init();
            configs().forEach(Mixins::addConfiguration);
            WeavingService service = (WeavingService) MixinService.getService();
            service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            loader = new Woven(Weaving.class.getClassLoader(), service.transformer());
        }
        return loader;
    }

    /** The mixin configs that the mods' META-INF/neoforge.mods.toml files name. */
    static List<String> configs() {
        List<String> configs = new ArrayList<>();
        try {
            ClassLoader classes = Weaving.class.getClassLoader();
            for (URL toml : Collections.list(classes.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher m = MIXINS.matcher(read(toml));
                while (m.find()) {
                    configs.add(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }

    /** The packages that the mixin configs name: their classes are the weaver's, never loaded as they are. */
    static List<String> mixinPackages() {
        return configs().stream().map(config -> com.google.gson.JsonParser.parseString(read(
                Weaving.class.getClassLoader().getResource(config))).getAsJsonObject().get("package").getAsString())
                .toList();
    }

    private static String read(URL file) {
        try (InputStream in = file.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Defines each class of the class path as the transformer returns it, and the classes the transformer makes. */
    private static final class Woven extends ClassLoader {
        private final IMixinTransformer transformer;

        Woven(ClassLoader parent, IMixinTransformer transformer) {
            super("woven", parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (SHARED.stream().anyMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                URL file = getResource(name.replace('.', '/') + ".class");
                if (file != null && file.getProtocol().equals("jrt")) {
                    return super.loadClass(name, resolve);
                }
                byte[] bytes;
                try (InputStream in = file == null ? null : file.openStream()) {
                    bytes = in == null ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
                            : transformer.transformClassBytes(name, name, in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}
