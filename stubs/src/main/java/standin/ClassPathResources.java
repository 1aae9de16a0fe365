// Stand-in host part: a ResourceManager serving the data/<namespace>/... files found on the class path.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Indexes every regular file under one class-path root folder, from directories or jars, as
 * namespace:path, where the first folder after the root is the namespace. Files are opened only
 * when read.
 */
public final class ClassPathResources implements ResourceManager {
    private final String root;
    private final Map<ResourceLocation, Resource> files = new TreeMap<>();

    /** Every file under {@code root} ("data" or "assets") of the class path, as namespace:path. */
    public ClassPathResources(String root) {
        this.root = root;
        ClassLoader loader = ClassPathResources.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                collect(roots.nextElement(), loader);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the class path's " + root + " folders", e);
        }
    }

    private void collect(URL url, ClassLoader loader) throws IOException, URISyntaxException {
        if (url.getProtocol().equals("file")) {
            Path dir = Paths.get(url.toURI());
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile).forEach(p -> add(dir.relativize(p).toString().replace('\\', '/'),
                        () -> Files.newInputStream(p)));
            }
        } else if (url.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.startsWith(root + "/") && !name.endsWith("/")) {
                        add(name.substring(root.length() + 1), () -> loader.getResourceAsStream(name));
                    }
                }
            }
        }
    }

    private void add(String relative, Resource.IoSupplier opener) {
        int slash = relative.indexOf('/');
        ResourceLocation id = slash < 0 ? null
                : ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (id != null) {
            // When two class-path entries hold the same namespace:path, the first one found is
            // kept, whereas the game's resource manager serves the copy from the highest-priority
            // pack.
            files.putIfAbsent(id, new Resource("classpath", opener));
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        return Optional.ofNullable(files.get(id));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        files.forEach((id, resource) -> {
            if (id.getPath().startsWith(path + "/") && filter.test(id)) {
                out.put(id, resource);
            }
        });
        return out;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        files.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        return namespaces;
    }

    /** Reads a whole file as text. */
    public static String read(Resource resource) {
        try (var reader = resource.openAsReader()) {
            return reader.lines().reduce("", (a, b) -> a + b + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
