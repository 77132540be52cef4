// Stand-in for Forge's loader part of Mixin (its mixin service), run as a java agent.
package standin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterJava;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class MixinAgent extends MixinServiceAbstract implements IGlobalPropertyService, IClassProvider, IClassBytecodeProvider {
    public static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, Object> props = new HashMap<>();
    static IMixinTransformer transformer;
    static IConsumer<Phase> phases;
    record Key(String name) implements IPropertyKey {}

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        // Only this one mixin config is loaded, and the side is fixed to client.
        Mixins.addConfiguration("spireofechoes.mixins.json");
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        phases.accept(Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            public byte[] transform(ClassLoader l, String name, Class<?> c, ProtectionDomain d, byte[] b) {
                // Classes already defined are left as they are, and a failed transform is stored
                // in errors instead of stopping the class load.
                if (name == null || c != null) return null;
                try { return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), b); } catch (Throwable t) { errors.add(t); return null; }
            }
        });
    }

    static ClassLoader loader() { return MixinAgent.class.getClassLoader(); }
    @Override public void offer(IMixinInternal internal) { if (internal instanceof IMixinTransformerFactory f && transformer == null) transformer = f.createTransformer(); super.offer(internal); }
    @Override public void wire(Phase phase, IConsumer<Phase> consumer) { super.wire(phase, consumer); phases = consumer; }
    @Override protected ILogger createLogger(String name) { return new LoggerAdapterJava(name); }
    public String getName() { return "StandIn"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return this; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }
    public IPropertyKey resolveKey(String name) { return new Key(name); }
    @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) props.get(((Key) key).name); }
    public void setProperty(IPropertyKey key, Object value) { props.put(((Key) key).name, value); }
    @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T def) { return (T) props.getOrDefault(((Key) key).name, def); }
    public String getPropertyString(IPropertyKey key, String def) { Object v = props.get(((Key) key).name); return v == null ? def : v.toString(); }
    public URL[] getClassPath() { return new URL[0]; }
    public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }
    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader()); }
    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }
    public ClassNode getClassNode(String name) throws ClassNotFoundException, java.io.IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, java.io.IOException { return getClassNode(name, transform, 0); }
    /**
     * The transform argument is ignored: the node is always parsed from the unmodified class file
     * found as a resource.
     */
    public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException, java.io.IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode(); new ClassReader(in.readAllBytes()).accept(node, flags); return node;
        }
    }
}
