package utils;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

import io.gremio.app.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The profile forms' masks and checks (EditarPerfil, Login) and the encrypted preferences the session lives in. */
public class MasksAndChecksTest extends AppTest {

    /** Masks fill digits in as far as they go and drop extra ones; unmask gives the digits back for the server. */
    @Test
    public void masksAndUnmask() {
        assertEquals("(51) 98765-4321", MaskEditUtil.mask("519876543219", "(##) #####-####"));
        assertEquals("(51) 9", MaskEditUtil.mask("519", "(##) #####-####"));
        assertEquals("123.456.789-09", MaskEditUtil.mask("12345678909", "###.###.###-##"));
        assertEquals("", MaskEditUtil.mask("", "##/##/####"));
        assertEquals("51987654321", MaskEditUtil.unmask("(51) 98765-4321"));

        // Typing into a masked field, digit by digit, then erasing.
        EditText nascimento = new EditText(RuntimeEnvironment.getApplication());
        nascimento.addTextChangedListener(MaskEditUtil.mask(nascimento, "##/##/####"));
        for (char c : "010220001".toCharArray()) nascimento.append(String.valueOf(c));
        assertEquals("01/02/2000", nascimento.getText().toString());
        for (int i = 0; i < 4; i++) nascimento.getText().delete(nascimento.length() - 1, nascimento.length());
        assertEquals("01/02", nascimento.getText().toString());
    }

    /** Server dates shown and typed birth dates sent back; match-day tabs say "Hoje"; ages count from the birthday. */
    @Test
    public void dateChecks() {
        assertEquals("01/05/2026", UTILS.formatDateFromDB("2026-05-01 16:00:00"));
        assertEquals("16h00", UTILS.formatHourFromDBEvent("2026-05-01 16:00:00"));
        assertEquals("01/02/2000", UTILS.formatDate("2000-02-01").replace("-", "/"));
        assertEquals("2000-02-01", UTILS.formatBirthDate(MaskEditUtil.mask("01022000", "##/##/####")));

        Context context = RuntimeEnvironment.getApplication();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        assertEquals("Hoje", UTILS.isToday(context, UTILS.formatDateFromDB(now)));
        assertEquals("01/05", UTILS.isToday(context, UTILS.formatDateFromDB("2020-05-01 16:00:00")));

        LocalDate today = LocalDate.now();
        assertEquals(26, UTILS.getBirthByDate(today.minusYears(26).toString()));
        assertEquals(25, UTILS.getBirthByDate(today.plusDays(1).minusYears(26).toString()));
        assertEquals(-1, UTILS.getBirthByDate("sem data"));
    }

    /** E-mail syntax and CPF check digits, as the login and profile forms check them. */
    @Test
    public void emailAndCpfChecks() {
        assertTrue(UTILS.isValidEmail("torcedor@clube.com.br"));
        assertFalse(UTILS.isValidEmail("torcedor@clube"));
        assertFalse(UTILS.isValidEmail("torcedor clube@clube.com.br"));
        assertFalse(UTILS.isValidEmail(""));

        assertTrue(UTILS.isValidCPF("12345678909"));
        assertTrue(UTILS.isValidCPF("123.456.789-09"));
        assertFalse(UTILS.isValidCPF("12345678900"));
        assertFalse(UTILS.isValidCPF("11111111111"));
        assertFalse(UTILS.isValidCPF("1234567890"));
    }

    /** Keys and values are stored encrypted, read back by a new instance with the same key; a null value removes the key. */
    @Test
    public void securePreferencesKeepValuesEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        SecurePreferences prefs = new SecurePreferences(app, "test.APP_PREFS", "PREFS_SECRET_KEY", true);
        prefs.put("prts_token_user", "token-123");
        prefs.put("prts_token_user", "token-456");

        Map<String, ?> raw = app.getSharedPreferences("test.APP_PREFS", Context.MODE_PRIVATE).getAll();
        assertEquals(1, raw.size());
        Map.Entry<String, ?> stored = raw.entrySet().iterator().next();
        assertNotEquals("prts_token_user", stored.getKey());
        assertFalse(String.valueOf(stored.getValue()).contains("token-456"));

        SecurePreferences reopened = new SecurePreferences(app, "test.APP_PREFS", "PREFS_SECRET_KEY", true);
        assertEquals("token-456", reopened.getString("prts_token_user", ""));
        assertEquals("", new SecurePreferences(app, "test.APP_PREFS", "OUTRA_CHAVE", true).getString("prts_token_user", ""));

        reopened.put("prts_token_user", null);
        assertFalse(prefs.containsKey("prts_token_user"));
        assertEquals("nenhum", prefs.getString("prts_token_user", "nenhum"));
    }
}
