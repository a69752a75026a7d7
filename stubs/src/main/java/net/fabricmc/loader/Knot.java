// Stand-in for Fabric Loader's launcher, as a -javaagent: it reads each fabric.mod.json on the class path,
// applies the mods' mixins with sponge-mixin as the game's classes load, and calls the "main" entrypoints.
package net.fabricmc.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Knot {
	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
		for (JsonObject mod : mods()) {
			if (mod.has("mixins")) {
				// Only plain string entries are read here, while fabric.mod.json also allows
				// objects carrying a config and an environment.
				mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		IMixinTransformer transformer = KnotMixinService.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
				if (name == null || !name.startsWith("net/minecraft/")) {
					return null;
				}
				try {
					return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
				} catch (Throwable e) {
					// The JVM would swallow this and load the class unchanged
					e.printStackTrace();
					throw e;
				}
			}
		});
	}

	public static void initializeMods() throws Exception {
		for (JsonObject mod : mods()) {
			// A mod with no entrypoints object or no main list fails here on null, while Fabric
			// Loader allows both to be absent.
			for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
			}
		}
	}

	private static List<JsonObject> mods() throws IOException {
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream())) {
				mods.add(JsonParser.parseReader(reader).getAsJsonObject());
			}
		}
		return mods;
	}
}
