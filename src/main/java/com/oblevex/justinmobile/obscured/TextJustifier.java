package com.oblevex.justinmobile.obscured;

import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Rewrites TextView text by inserting extra spaces so lines fill the view width, then left-aligns
 * the view.
 */
public class TextJustifier {

  public static final Paint MEASURE_PAINT = new Paint();

  public static void justify(TextView textView) {
    Paint paint = new Paint();
    paint.setColor(textView.getCurrentTextColor());
    paint.setTypeface(textView.getTypeface());
    paint.setTextSize(textView.getTextSize());

    float viewWidth = textView.getWidth();
    float spaceWidth = paint.measureText(" ");


    // Splits around each newline while keeping the newline as its own element, so paragraph breaks
    // survive.
    String[] treatedLines = textView.getText().toString().split("((?<=\n)|(?=\n))");
    String aux = "";

    //Insufficient space
    if (viewWidth < 20){
      return;
    }

    String delimiter = " ";
    String[] words;
    //Treat each one of the lines of this paragraph
    for (int i = 0; i < treatedLines.length; i++){
      if (treatedLines[i].length() != 0){
        // Keep lines with only a new line character as they are
        if (treatedLines[i].equals("\n")) {
          aux += treatedLines[i];
        } else {
          //Remove the spaces at the beggining and at the end of the line
          treatedLines[i] = treatedLines[i].trim();
          if (treatedLines[i].length() != 0) {
            Object[] curLineInfo = splitLine(treatedLines[i], paint, spaceWidth, viewWidth);
            String curLine = (String) curLineInfo[0];
            float remainingSpace = (Float) curLineInfo[1];

            //Identify each of the words that form this line
            words = curLine.split(delimiter);

            //Obtain the number of spaces to add between words
            int additionalSpaces = 0;
            // Float.MIN_VALUE marks a line that fits whole; such lines get no extra spaces.
            if(remainingSpace != Float.MIN_VALUE){
              additionalSpaces = (int) (remainingSpace / spaceWidth);
            }

            for (int j = 0; j < words.length; j++) {
              //Print each one of the words with one space between
              aux += words[j] + delimiter;

              //Print an aditional space if there is space for it
              if (--additionalSpaces > 0){
                aux += delimiter;
              }
            }

            aux = aux.trim();

            if (treatedLines[i].length() > 0) {
              // Drops the part already emitted and repeats this index with the rest, so one long
              // line becomes several rows.
              treatedLines[i] = treatedLines[i].substring(curLine.length());
              // the rest of the line goes to a new row
              if (treatedLines[i].length() > 0)
                aux += "\n";
              // treat the rest of this line again
              i--;
            }
          }//Line is not void
        }
      }
    }

    textView.setGravity(Gravity.LEFT);
    textView.setText(aux);
  }


  /**
   * Returns the prefix of words that fits and the width still free, or the whole line with
   * Float.MIN_VALUE when it fits completely.
   */
  public static Object[] splitLine(String line, Paint paint, float spaceWidth, float viewWidth){
    String curLine = "";
    //Identify each of the words that conform this line
    String[] words = line.split("\\s");

    //Determine the minimum over which it can be operated and the maximum up to which a word will fit
    float totalWidth = viewWidth;

    //Check each one of the words that form the paragraph, up to which it will fit in line
    for (int j = 0; j < words.length; j++){

      //Verify the width of each word
      float wordWidth = paint.measureText(words[j]);

      float auxWidth = totalWidth - wordWidth;

      //This word does not fit into this line
      if (auxWidth <= 0){
        // A first word wider than the view takes a row of its own.
        if (curLine.length() == 0){
          return new Object[]{words[j], 0f};
        }
        // Free width before this word, including the trailing space already added after the
        // previous word.
        return new Object[]{curLine, auxWidth + wordWidth + spaceWidth};
      } else{
        curLine += words[j] + " ";
        totalWidth = auxWidth - spaceWidth;
      }//After adding this word the line is not full
    }//Verify each word of each line

    if(paint.measureText(line) <= viewWidth){
      return new Object[]{line, Float.MIN_VALUE};
    }
    return new Object[]{curLine, totalWidth}; //String fits before the last word.
  }


  /**
   * Utility method that causes TextView to word-wrap long words if they cannot fit within the
   * bounds of the widget. This method alters the text content of the TextView copied in a new String.
   * */
  public static void wrapText(TextView textView, float viewWidth) {

    //The contents of the TextView is copied as a String
    String text = textView.getText().toString();

    //The paragraphs of this text are treated one by one
    MEASURE_PAINT.setTypeface(textView.getTypeface());
    String paragraphs[] = text.split("\n");

    //Width available for each line, with a small margin
    float adjustedWitdh = viewWidth - 5;

    //Treat each one of the paragraphs
    for (int i = 0; i < paragraphs.length; i++){

      //Determine the width of this paragraph. If this width is greater than the width of the text view, then this paragraph will be adjusted
      if(MEASURE_PAINT.measureText(paragraphs[i]) > adjustedWitdh){
        //Divide this paragraph into words
        String words[] = paragraphs[i].split("\\s");
        // Starts with a newline so the split below always has a previous row; it is removed once
        // the words are placed.
        StringBuilder curParagraph = new StringBuilder("\n");

        //Consider each one of the words that form this paragraph
        for (int j = 0; j < words.length; j++){

          //Determine the length of this word
          float wordWidth = MEASURE_PAINT.measureText(words[j]);

          //If this word does not fit, move it to the following line
          try{
            String[] auxLineWords = curParagraph.toString().split("\n");
            // A word longer than the width still lands on a row of its own and is never broken.
            if((MEASURE_PAINT.measureText(auxLineWords[auxLineWords.length - 1]) + wordWidth) > adjustedWitdh){
              curParagraph.append("\n");
            }
          } catch (Exception exa) {
            // there is no previous row yet
          }
          curParagraph.append(words[j] + " ");
        }//Check all words in the paragraph

        //Delete the leading new line character
        paragraphs[i] = curParagraph.toString().replaceFirst("\n", "");


        //Adjust the rows of this paragraph so that all of them fit in the width of the text view
        String[] rows = paragraphs[i].split("\n");

        //Adjust each of the rows of this paragraph
        for (int rowIndex = 0; rowIndex < rows.length - 1; rowIndex++){
          int lowestBlankSpacePos = 0;
          String baseCurRow = rows[rowIndex];

          //Remove the last blank space of the row
          if(baseCurRow.contains(" ")){
            lowestBlankSpacePos = baseCurRow.lastIndexOf(" ") + 1;
            if(lowestBlankSpacePos == 1){
              baseCurRow = baseCurRow.substring(1);
            } else if (lowestBlankSpacePos == baseCurRow.length()){
              baseCurRow = baseCurRow.substring(0, lowestBlankSpacePos - 1);
            } else{
              baseCurRow = baseCurRow.substring(0, lowestBlankSpacePos - 1) + baseCurRow.substring(lowestBlankSpacePos);
            }
          }

          String modifiedRow = baseCurRow;
          String addedSpaces;


          //Determine the number of spaces that will be needed for this rwo
          while (MEASURE_PAINT.measureText(modifiedRow) < adjustedWitdh && modifiedRow.contains(" ")){

            //Generate a new seed for the new spaces
            double auxDoub = 0;
            String auxRand;
            // Picks a random marker string not already in the row, used as a placeholder for
            // widened gaps.
            do {
              auxDoub = Math.random();
              auxRand = Float.toString((float) (auxDoub * 5.12f));

            } while (modifiedRow.contains(auxRand));
            addedSpaces = auxRand;

            //Width to reach, it grows with the width of each seed added
            float targetWidth = adjustedWitdh;

            //Add spaces until the row completely fills the space
            int h = 0;
            // Capped at 100 replacements so a row without a suitable gap cannot loop forever.
            while (MEASURE_PAINT.measureText(modifiedRow) < targetWidth && h < 100){

              //Find the first blank space followed by any character except the seed number, and add additional spaces
              String pat = " ([^" + addedSpaces + "])";
              modifiedRow = modifiedRow.replaceFirst(pat, " " + addedSpaces + "$1");
              // The target grows by the marker width minus a space, because each marker is later
              // turned back into one space.
              targetWidth = MEASURE_PAINT.measureText(addedSpaces) + targetWidth - MEASURE_PAINT.measureText(" ");
              h++;
            }//While adding spaces up to reach the line


            //Remove the seed number
            modifiedRow = modifiedRow.replaceAll(addedSpaces, " ");
          }

          //Write the adjusted row in the rows vector
          rows[rowIndex] = modifiedRow;
        }//Adjust each of the rows forming this paragraph

        //Reconstruct this paragraph based on its rows
        StringBuilder curCons = new StringBuilder();

        for (int rowIndex = 0; rowIndex < rows.length; rowIndex++){
          curCons.append(rows[rowIndex] + ((rowIndex + 1) < rows.length?"\n":""));
        }
        paragraphs[i] = curCons.toString();
      }
    }

    StringBuilder sb = new StringBuilder();

    //Reconstruct the text in the TextView
    for (String string : paragraphs) {
      // Every paragraph, the last included, gets a trailing newline.
      sb.append(string + "\n");
    }

    textView.setGravity(Gravity.LEFT);
    textView.setText(sb);
  }
}
