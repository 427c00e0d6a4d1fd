package net.minecraft.server.v1_8_R3;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the 1.8 R3 chat component: only its text. */
public interface IChatBaseComponent {

	String getText();

	class ChatSerializer {

		/** Reads a JSON component such as {"text": "..."}; SnakeYAML parses JSON. */
		public static IChatBaseComponent a(String json){
			Object text = ((Map<?, ?>) new Yaml().load(json)).get("text");
			return () -> String.valueOf(text);
		}
	}
}
