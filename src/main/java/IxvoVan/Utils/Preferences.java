/*
 * Holds the program's file-dialog paths as static fields and keeps them in a text file in the
 * working directory. The constructor derives the program, protocol and snapshot paths and locates
 * a font resource. It then writes tsPrefs.txt from the current field values if the file is absent,
 * or reads it back if present. Last, it creates the protocol and snapshot directories when
 * missing. readPrefs and writePrefs both use the static prefs file that createPrefs sets, so the
 * constructor must run before either. Failures are printed or returned as false.
 */
package IxvoVan.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class Preferences {

	/**
	 * Each path defaults to "." (the working directory); readPrefs replaces a default only with a
	 * path that exists on disk.
	 */
	public static String readImgPath = ".";
	public static String writeImgPath = ".";
	public static String writeNewickPath = ".";
	public static String writeSnapshotPath = ".";
	public static String readSnapshotPath = ".";
	public static String programPath;
	public static String tempPath;
	public static String protocolPath;
	public static String snapshotPath;
	public static URL prefsURL;
	public static URL fontURL;
	public static final String prefsFileName = "tsPrefs.txt";
	public static File fontFile;
	private static File prefs;
	
	public Preferences() throws IOException{
		
		// The absolute form of "." keeps the trailing dot, e.g. "/home/app/.", so protocolPath
		// becomes "/home/app/./protocol".
		programPath = new File(".").getAbsolutePath();
		protocolPath = programPath + File.separator + "protocol";
		snapshotPath = programPath + File.separator + "snapshot";
				
		fontURL = Preferences.class.getResource("/Helvetica.dfont");
		fontFile = new File(fontURL.getFile());
		System.out.println("File " + fontFile + " exists: " + fontFile.exists());

		// createPrefs returns true only after writing a new file. False means the file already
		// existed or the write failed, and readPrefs is tried in both cases.
		boolean fileCreated = createPrefs();
		
		if(!fileCreated){
			boolean success = readPrefs();
			if(success){
				System.out.println("Successfully read the preferences file");
			}
			else {
				System.out.println("Could not read the Preferences text file");
			}
		}
		else{
			System.out.println("Preferences file created");
		}

		if(!(new File(protocolPath).exists())){
			try{
				// mkdir creates only the last directory level; its false result is turned into an
				// exception so both failure paths print the same message.
				if(!new File(protocolPath).mkdir())
					throw new IOException();
				System.out.println("Created directory /protocol");
			}
			catch(Exception e){
				System.out.println("Could not create directory /protocol");
			}
		}
		else
			System.out.println("Directory /protocol exists");
		
		if(!(new File(snapshotPath).exists())){
			try{
				if(!new File(snapshotPath).mkdir())
					throw new IOException();
				System.out.println("Created directory /snapshot");
			}
			catch(Exception e){
				System.out.println("Could not create directory /snapshot");
			}
		}
		else
			System.out.println("Directory /snapshot exists");
	}
	
	private static boolean createPrefs(){
		
		// prefs is assigned here, and every later read or write uses this same file.
		prefs = new File(programPath + File.separator + prefsFileName);
		
		// An existing file is never overwritten here, so saved paths survive restarts.
		if(prefs.exists())
			return false;
		else{

			try{
				boolean success = writePrefs();
				if(success)
					return true;
				else{
					System.out.println("Could not write the Preferences text file");
					return false;
				}
			}
			catch(Exception e){
				System.out.println("Could not write the Preferences text file");
			}
			
			return false;
		}
	}

	public static boolean readPrefs(){
	
		try {
		    BufferedReader input =  new BufferedReader(new FileReader(prefs));
		    String readImgPathLine;
		    String readSnapshotPathLine;
		    String writeImgPathLine;
		    String writeNewickPathLine;
		    String writeSnapshotPathLine;
		    
		    // Line order must match writePrefs exactly: a header, then five paths. A shorter file
		    // gives null lines, on which the Scanner constructor throws, and readPrefs returns false.
		    input.readLine(); // ignore 1st line
		    readImgPathLine = input.readLine();
		    readSnapshotPathLine = input.readLine();
		    writeImgPathLine = input.readLine();
		    writeNewickPathLine = input.readLine();
		    writeSnapshotPathLine = input.readLine();

		    input.close();

		    // Each line is "Key # path"; splitting on '#' with surrounding whitespace yields the
		    // key, then the path. A line without '#' throws NoSuchElementException, and readPrefs
		    // returns false.
		    Scanner s1 = new Scanner(readImgPathLine).useDelimiter("\\s*#\\s*");
		    s1.next(); // ignore 1st token
			String temp = s1.next();
			
			// The existence check lets a stale path in the file fall back to the current value.
			if(new File(temp).exists())
				readImgPath = temp;

			s1 = new Scanner(readSnapshotPathLine).useDelimiter("\\s*#\\s*");
		    s1.next(); // ignore 1st token
			temp = s1.next();
			
			if(new File(temp).exists())
				readSnapshotPath = temp;
			
			s1 = new Scanner(writeImgPathLine).useDelimiter("\\s*#\\s*");
			s1.next(); // ignore 1st token
			temp = s1.next();
			
			if(new File(temp).exists())
				writeImgPath = temp;
			
			s1 = new Scanner(writeNewickPathLine).useDelimiter("\\s*#\\s*");
			s1.next(); // ignore 1st token
			temp = s1.next();

			// This Scanner is built before the Newick check, but temp still holds the Newick path
			// at that point.
			s1 = new Scanner(writeSnapshotPathLine).useDelimiter("\\s*#\\s*");
			if(new File(temp).exists())
				writeNewickPath = temp;

			// Unlike the earlier lines, the last line is parsed with hasNext checks, so a line
			// without a second token does not throw and yields an empty temp instead.
			if(s1.hasNext())
				s1.next(); // ignore 1st token
			temp = s1.hasNext() ? s1.next() : "";

			if(new File(temp).exists())
				writeSnapshotPath = temp;
			
			s1.close();

			return true;
		}
		catch (FileNotFoundException e){
			return false;
		}
		catch (IOException | NullPointerException | NoSuchElementException e){
			return false;
		}
	}
	
	public static boolean writePrefs(){
		try {
			// FileWriter truncates the file. The order of the writes below defines the line order
			// that readPrefs expects.
			BufferedWriter output =  new BufferedWriter(new FileWriter(prefs));
			output.write("IxvoVan Preferences"); // ignored - can write anything here; just for human reader
			output.newLine();
			output.write("ReadImagePath # " + readImgPath);
			output.newLine();
			output.write("ReadSnapshotPath # " + readSnapshotPath);
			output.newLine();
			output.write("WriteImagePath # " + writeImgPath);
			output.newLine();
			output.write("WriteNewickPath # " + writeNewickPath);
			output.newLine();
			// No newline follows the last line; readLine still returns that final unterminated
			// line.
			output.write("WriteSnapshotPath # " + writeSnapshotPath);
			
			output.close();
			
			return true;
		}
		catch (FileNotFoundException e){
			return false;
		}
		catch (IOException e){
			return false;
		}
	}
}
