/*
 * Static helpers for the demo: localized names for OCR operations and languages, and the distance
 * between two points.
 */
package belvira.ocrdemo;

import android.content.Context;
import android.graphics.PointF;

import java.util.Locale;

import belvira.ocr.OcrProgressOperation;

public class Helpers
{
    public static String getOperationFriendlyName(Context context, OcrProgressOperation operation)
    {
        String operationFriendlyName = "";

        // The operation's numeric value indexes the ocr_operations string array. Values at or past
        // the array's length give an empty string.
        int operationValue = operation.getValue();
        String operationNamesArray[] = context.getResources().getStringArray(R.array.ocr_operations);

        if(operationValue < operationNamesArray.length)
        {
            operationFriendlyName = operationNamesArray[operationValue];
        }

        return operationFriendlyName;
    }

    public static String getLanguageFriendlyName (String languageId)
    {
        // Display name in the default locale; for example, "en" gives "English" under an English
        // locale.
        Locale lang = new Locale(languageId);
        return lang.getDisplayName();
    }

	static public float distanceBetweenPoints(PointF p1, PointF p2)
	{
		// Euclidean distance; for example, (0,0) to (3,4) gives 5.
		return (float) (Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)));
	}
}
