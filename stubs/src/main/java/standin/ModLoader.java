// Stand-in for the host's mod loader: builds the @Mod classes and fires the loading events as NeoForge does.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mods once per JVM ({@link #load(boolean)}): scans the class path for {@code @Mod} classes of the mod
 * packages, constructs each with its own mod bus and {@link ModContainer}, registers the {@code @EventBusSubscriber}
 * classes (on the mod bus or {@link NeoForge#EVENT_BUS}, as their {@code bus} names), then fires, on every mod bus in
 * mod order: RegisterEvent per registry, RegisterCapabilitiesEvent, RegisterPayloadHandlersEvent,
 * EntityAttributeCreationEvent, FMLCommonSetupEvent (and FMLClientSetupEvent, then {@link Client#setupEvents}
 * on the client side), and ModConfigEvent.Loading for each registered common or client config.
 */
public final class ModLoader {
    /** The packages scanned for mods and subscribers. */
    public static final List<String> MOD_PACKAGES = List.of("com.telrolio", "com.norretra");

    /** RegisterEvent order: these first (vanilla order, NeoForge's registries where they belong), then any other. */
    public static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.GAME_EVENT,
            Registries.SOUND_EVENT,
            Registries.DATA_COMPONENT_TYPE,
            NeoForgeRegistries.Keys.FLUID_TYPES,
            Registries.FLUID,
            Registries.MOB_EFFECT,
            Registries.BLOCK,
            Registries.ENTITY_TYPE,
            Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE,
            Registries.MENU,
            Registries.RECIPE_TYPE,
            Registries.RECIPE_SERIALIZER,
            Registries.ATTRIBUTE,
            Registries.TREE_DECORATOR_TYPE,
            Registries.CREATIVE_MODE_TAB,
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES);

    /** Default attributes given by EntityAttributeCreationEvent, for the host's living entities. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ENTITY_ATTRIBUTES =
            new LinkedHashMap<>();

    /** One loaded mod. */
    public record LoadedMod(String modId, Class<?> modClass, Object instance, IEventBus bus, ModContainer container) {
    }

    private static ModLoader loaded;

    private final boolean client;
    private final Map<String, LoadedMod> mods = new LinkedHashMap<>();

    private ModLoader(boolean client) {
        this.client = client;
    }

    /** Loads the mods found on the class path (once per JVM; later calls return the same loader). */
    public static synchronized ModLoader load(boolean client) {
        if (loaded == null) {
            List<Class<?>> classes = scan(MOD_PACKAGES);
            ModLoader loader = new ModLoader(client);
            loader.run(classes);
            loaded = loader;
        } else if (loaded.client != client) {
            throw new IllegalStateException("The mods are already loaded with client=" + loaded.client);
        }
        return loaded;
    }

    /** Loads exactly these classes: the {@code @Mod} ones among them and their {@code @EventBusSubscriber} ones. */
    public static synchronized ModLoader load(boolean client, Class<?>... classes) {
        if (loaded != null) {
            throw new IllegalStateException("The mods are already loaded");
        }
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModLoader loader = new ModLoader(client);
        loader.run(List.of(classes));
        loaded = loader;
        return loaded;
    }

    /** The loader of this JVM, or null before {@link #load}. */
    public static synchronized ModLoader get() {
        return loaded;
    }

    public boolean isClient() {
        return client;
    }

    public Map<String, LoadedMod> mods() {
        return Collections.unmodifiableMap(mods);
    }

    public LoadedMod mod(String modId) {
        return mods.get(modId);
    }

    /** Posts an event on every mod bus, in mod order; returns it. */
    public <T extends Event & IModBusEvent> T postModBus(T event) {
        for (LoadedMod mod : mods.values()) {
            mod.bus().post(event);
        }
        return event;
    }

    // ---------------------------------------------------------------------------------------------------------

    private void run(List<Class<?>> classes) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        NeoForgeRegistries.init();
        mekanism.common.registries.MekanismItems.init(); // Mekanism, a required dependency, registers its items first
        Dist dist = FMLEnvironment.dist;

        // A mod may have several entry points (e.g. a client-only one): the ones for every side come first.
        List<Class<?>> entryPoints = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(dist)) {
                entryPoints.add(c);
            }
        }
        entryPoints.sort(java.util.Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length));
        for (Class<?> c : entryPoints) {
            construct(c, c.getAnnotation(Mod.class).value());
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(dist)) {
                LoadedMod owner = ownerOf(c, sub.modid());
                if (owner != null) {
                    subscribe(c, sub, owner);
                }
            }
        }

        for (ResourceKey<? extends Registry<?>> key : registrationOrder()) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry != null) {
                postModBus(new RegisterEvent(key, registry));
            }
        }
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        postModBus(new EntityAttributeCreationEvent(ENTITY_ATTRIBUTES));
        postModBus(new FMLCommonSetupEvent());
        de.maxhenkel.voicechat.Voicechat.load(); // the voice chat mod, loaded beside them, finds their plugins
        if (client) {
            // Setup events reach the mods one after another on this thread, whereas NeoForge hands
            // them to mods in parallel.
            postModBus(new FMLClientSetupEvent());
            Client.setupEvents(this);
        }
        loadConfigs(type -> type != ModConfig.Type.SERVER, Path.of("config"));
    }

    /**
     * Loads each registered config of these types from its TOML file in {@code folder}, as NeoForge does (the run
     * folder's config/ while loading; the world's serverconfig/ for server configs as a server starts): every value
     * the file gives, the others their default (a missing file keeps them all); then ModConfigEvent.Loading.
     */
    public void loadConfigs(java.util.function.Predicate<ModConfig.Type> types, Path folder) {
        for (LoadedMod mod : mods.values()) {
            for (ModConfig config : mod.container().getConfigs()) {
                if (types.test(config.getType())) {
                    // A missing file gives no values here and is not written, whereas NeoForge
                    // creates it with the defaults.
                    var file = new TomlParser().parse(folder.resolve(config.getFileName()),
                            FileNotFoundAction.READ_NOTHING);
                    config.getSpec().getValues().forEach((path, value) -> value.load(file.get(path)));
                    mod.bus().post(new ModConfigEvent.Loading(config));
                }
            }
        }
    }

    private static List<ResourceKey<? extends Registry<?>>> registrationOrder() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(REGISTRY_ORDER);
        for (var id : BuiltInRegistries.REGISTRY.keySet()) {
            ResourceKey<? extends Registry<?>> key = ResourceKey.createRegistryKey(id);
            if (!order.contains(key)) {
                order.add(key);
            }
        }
        return order;
    }

    private void construct(Class<?> modClass, String modId) {
        LoadedMod known = mods.get(modId);
        IEventBus bus = known != null ? known.bus() : new EventBus("mod:" + modId, IModBusEvent.class, null);
        ModContainer container = known != null ? known.container() : new ModContainer(modId, bus);
        Constructor<?> ctor = null;
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            boolean fits = true;
            for (Class<?> p : c.getParameterTypes()) {
                fits &= p == IEventBus.class || p == ModContainer.class || p == Dist.class;
            }
            if (fits && (ctor == null || c.getParameterCount() > ctor.getParameterCount())) {
                ctor = c;
            }
        }
        if (ctor == null) {
            throw new IllegalStateException(modClass + " has no constructor taking only IEventBus, ModContainer, Dist");
        }
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == IEventBus.class ? bus : types[i] == ModContainer.class ? container : FMLEnvironment.dist;
        }
        Object instance;
        try {
            ctor.setAccessible(true);
            instance = ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        }
        mods.putIfAbsent(modId, new LoadedMod(modId, modClass, instance, bus, container));
    }

    /** The mod named by {@code modid}, or (when blank) the mod whose package holds the class. */
    private LoadedMod ownerOf(Class<?> c, String modid) {
        if (!modid.isEmpty()) {
            return mods.get(modid);
        }
        // A blank modid picks the mod with the longest enclosing package, whereas NeoForge takes
        // the mod of the jar that holds the class.
        LoadedMod best = null;
        for (LoadedMod mod : mods.values()) {
            String pkg = mod.modClass().getPackageName();
            if ((c.getPackageName().equals(pkg) || c.getPackageName().startsWith(pkg + "."))
                    && (best == null || pkg.length() > best.modClass().getPackageName().length())) {
                best = mod;
            }
        }
        return best;
    }

    /** Registers the class's static @SubscribeEvent methods on the bus its annotation names, as NeoForge does. */
    private static void subscribe(Class<?> c, EventBusSubscriber sub, LoadedMod owner) {
        (sub.bus() == EventBusSubscriber.Bus.MOD ? owner.bus() : NeoForge.EVENT_BUS).register(c);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Class path scan

    /** Every class of the packages but the mixins (class path folders and jars), loaded without initialising. */
    public static List<Class<?>> scan(List<String> packages) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        Set<String> names = new TreeSet<>();
        for (String pkg : packages) {
            String path = pkg.replace('.', '/');
            try {
                Enumeration<URL> roots = loader.getResources(path);
                while (roots.hasMoreElements()) {
                    collect(roots.nextElement(), path, names);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Mixin classes are the weaver's (the library refuses to load them); NeoForge reads annotations unloaded.
        List<String> mixins = Weaving.mixinPackages();
        names.removeIf(name -> mixins.stream().anyMatch(pkg -> name.startsWith(pkg + ".")));
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // A class whose host types are absent (e.g. client code on a server-only class path): not loadable.
            }
        }
        return classes;
    }

    private static void collect(URL root, String path, Set<String> names) throws IOException {
        switch (root.getProtocol()) {
            case "file" -> {
                Path dir;
                try {
                    dir = Paths.get(root.toURI());
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                Path base = dir;
                for (int i = 0; i < path.split("/").length; i++) {
                    base = base.getParent();
                }
                Path classRoot = base;
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(className(
                            classRoot.relativize(p).toString().replace(File.separatorChar, '/'))));
                }
            }
            case "jar" -> {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String entry = e.nextElement().getName();
                        if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                            names.add(className(entry));
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    private static String className(String relativePath) {
        return relativePath.substring(0, relativePath.length() - ".class".length()).replace('/', '.');
    }
}
