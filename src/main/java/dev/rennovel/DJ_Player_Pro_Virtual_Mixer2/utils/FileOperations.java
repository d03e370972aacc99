/*
 * Reads and writes plain text files by path with java.io and turns I/O failures into return values
 * instead of exceptions. write replaces a file's whole content and reports success as a Boolean.
 * read returns the text with each line ending made "\n", or null on failure. getFileFromStorage
 * drops blank lines, ends each kept line with "\r\n", and returns "" on failure. None of the
 * methods keep state, so they can be called in any order.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileOperations {

    public Boolean write( String fname, String fcontent ) {

        try {
            File file = new File( fname );

            if ( !file.exists() ) {
                // If the parent directory does not exist, this throws IOException, and write
                // returns false.
                file.createNewFile();
            }

            // FileWriter without the append flag replaces any existing content.
            // The file is closed on the error path too.
            try ( FileWriter fw = new FileWriter( file.getAbsoluteFile() ) ) {
                BufferedWriter bw = new BufferedWriter( fw );
                bw.write( fcontent );
                // Closing bw flushes its buffered text into fw before the try-with-resources
                // closes fw. Without this step, the content could stay in the buffer and never
                // reach the file.
                bw.close();
            }

            Log.d( "Suceess", "Sucess" );
            return true;
        } catch ( IOException e ) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * For example, "a\r\nb" gives "a\nb\n". An empty file gives "", while a missing or unreadable
     * file gives null.
     */
    public String read( String fname ) {

        BufferedReader br = null ;

        String response = null;

        try {

            StringBuffer output = new StringBuffer();

            br = new BufferedReader( new FileReader( fname ) );

            String line = "";

            while ( ( line = br.readLine() ) != null ) {
                output.append( line + "\n" );
            }

            response = output.toString();

        } catch ( IOException e ) {
            e.printStackTrace();
        } finally {
            if ( br != null ) {
                try {
                    br.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * Any Exception resets ret to "", so a failure part-way through discards the lines already
     * read. For example, "a\n\n  \nb" gives "a\r\nb\r\n".
     */
    public String getFileFromStorage( String filename ) {


        String ret = "";

        // The stream is closed when the try ends, whether it read the file or failed.
        try ( InputStream inputStream = new FileInputStream( filename ) ) {

            InputStreamReader inputReader = new InputStreamReader( inputStream );

            BufferedReader bufReader = new BufferedReader( inputReader );

            String line = "";

            // blank lines are skipped
            while ( ( line = bufReader.readLine() ) != null ) {

                // trim is used only in this test, so kept lines keep their leading and trailing
                // spaces.
                if ( !line.trim().equals( "" ) ) {

                    ret += line + "\r\n";

                }
            }

        }
        catch ( Exception e ) {

            e.printStackTrace();

            ret = "";

        }


        return ret;

    }



}
