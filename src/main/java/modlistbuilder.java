/*
 * Builds a Markdown mod list for the pack whose root is the current working directory. main first
 * requires a pack.toml file and a mods directory there, then walks the entries of mods once. Each
 * .toml metadata file becomes a row linking the mod name to its download URL and side, and each
 * bare .jar file becomes a row of its own. Both tables, each followed by its count, are written to
 * misc/modlist_new.md, replacing any earlier copy.
 */
import com.moandjiezana.toml.Toml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class modlistbuilder {
    public static void main (String[] args) throws IOException{
        System.out.println("------------------------------");
        System.out.println("Packwiz Modlist Generator");
        System.out.println("------------------------------");
        System.out.println("by Alex Sample / SampleDev");
        System.out.println("------------------------------\n");
        //Required
            String tableinit = "# Modlist\n\nTool made by Alex Sample/SampleDev\n\n";
            String ModToml = "## Mod Directory\n\n| Mod name | File name | Requirement |\n| -------- | -------- | -------- |\n";
            String ModJar = "## Included Jar FIles\n\n|File name |\n| -------- |\n";
        //Required ends
            int modcount_toml = 0;
                    int modcount_jar = 0;
            // The absolute path of an empty file name resolves to the working directory, so the
            // tool only works when launched from the pack root.
            File file = new File(""); 
            String path = file.getAbsolutePath(); 
            String topackwiz = path + "/pack.toml";
            String ToModFolder = path + "/mods/";
            File DirMods = new File(ToModFolder);
            File packwiz_file = new File(topackwiz);
            //Variable ends

            if(packwiz_file.exists()){
                System.out.println("Pack.toml found. continue process");
                if(DirMods.isDirectory()){
        //----------------------------------------------------------------------------------------------------
        //Main Process
        //Read .toml file and save to strings. re-parse data.
        //----------------------------------------------------------------------------------------------------
                    System.out.println("Mod Directory found.");
                    // File.list gives no guaranteed order, so the row order in the output can
                    // differ between systems or runs.
                    String[] contents = DirMods.list();
                    StringBuilder output_toml = new StringBuilder();
                    StringBuilder output_jar = new StringBuilder();
                        for(int i = 0; i< contents.length; i++) {
                            String ModFile = ToModFolder + contents[i];
                            String checkext = FilenameUtils.getExtension(contents[i]);
                                // The extension check is exact and case-sensitive, so names such
                                // as X.TOML or X.zip are skipped and are not counted in either
                                // total.
                                if(checkext.equals("toml")) {
                                    File pathtofile = new File(ModFile);
                                    Toml toml = new Toml().read(pathtofile);
                                    String mod_name = toml.getString("name");
                                    String mod_filename = toml.getString("filename");
                                    // The dotted key reads url from inside the [download] table of
                                    // the metadata file.
                                    String mod_filelink = toml.getString("download.url");
                                    String mod_support = toml.getString("side");
                                    // A square bracket in the name would end the Markdown link
                                    // text early, so a name like "Foo [Fabric]" is written as "Foo
                                    // (Fabric)".
                                    mod_name = mod_name.replace("[", "(");
                                    mod_name = mod_name.replace("]", ")");
                                    // Angle brackets around each link target keep links valid when
                                    // the URL or file name contains spaces, e.g. mods/My Mod.jar.
                                    String mod_finalize_toml = "| [" + mod_name + "](<" + mod_filelink + ">) | [" + mod_filename + "](<mods/" + mod_filename + ">) | " + mod_support + " |\n";
                                    output_toml.append(mod_finalize_toml);
                                        modcount_toml++;
                                } else if(checkext.equals("jar")){
                                    String mod_finalize_jar = "| [" + contents[i] + "](<mods/" + contents[i] + ">) |\n";
                                    output_jar.append(mod_finalize_jar);
                                        modcount_jar++;
                                }
                        }  
                                // FileWriter truncates any existing file, and the misc directory
                                // must already exist or the IOException ends main.
                                FileWriter myWriter = new FileWriter(path + "/misc/modlist_new.md");
                                myWriter.write(tableinit + ModToml + output_toml.toString() + "\n" + "Mod Count : " + modcount_toml + "\n" + "\n" + ModJar + output_jar.toString() + "\n" + "Jar Count : " + modcount_jar + "\n");
                                myWriter.close();
                    System.out.println("to ease management, have a proper modlist.md so the generated modlist_new.md can be use to compare between the two");
                    } else {
                System.out.println("Directory not found.");
                System.out.println("Make sure to place this file within a root of a packwiz managed modpack instance");
                    }
            } else {
        System.out.println("Packwiz Pack.toml not found.");
        System.out.println("Make sure to place this file within a root of a packwiz managed modpack instance");
            }
    }
}
